/*
 * Page state for a paged list: page number, size, total pages, and flags for appending and for
 * more data. setPage jumps to a page or, given -1, advances one, and always marks results as
 * appending. resetPage and refresh both return to page 1, but only resetPage clears the append
 * flag.
 */
package com.cynenix.qz.common.refresh;

import java.io.Serializable;

public class Pager implements Serializable {
    private static final int NEXT_PAGE = -1;
    public int pageNumber = 1;  // 页码
    public int pageSize = 20;  // 页大小
    public int totalPage = 1;  // 总页数
    public boolean mAppend = false;  // 是否追加
    public boolean mIsMore = true;//是否还有更多数据，若没有，将不再上拉刷新

    public Pager() {}

    public Pager(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.totalPage = 1;
    }

    /**
     *
     * @param pageNumber 如果是-1表示下一页，否则就是直接制定页
     */
    public void setPage(int pageNumber) {
        if (pageNumber == NEXT_PAGE){
            this.pageNumber++;
        }else {
            this.pageNumber = pageNumber;
        }
        // Any page change, even to page 1, sets append, so resetPage must clear it afterwards.
        mAppend = true;
    }

    public void nextPage() {
        setPage(NEXT_PAGE);
    }

    public void resetPage() {
        setPage(1);
        mAppend = false;
        mIsMore = true;
    }
    public void refresh() {
        setPage(1);
        setTotalPage(1);
    }

    public void setTotalPage(int totalPage) {
        // totalPage is clamped to at least 1, but mIsMore compares against the raw argument; e.g.
        // on page 1, a total of 3 gives true and a total of 0 gives false.
        this.totalPage = totalPage < 1 ? 1 : totalPage;
        mIsMore = pageNumber < totalPage;
    }

    public boolean isMore() {
        return mIsMore;
    }
    public boolean isRefresh() {
        return pageNumber == 1;
    }

    public void setIsMore(boolean isMore) {
        this.mIsMore = isMore;
    }

    @Override
    public String toString() {
        return "Pager [pageNumber=" + pageNumber + ", pageSize=" + pageSize
                + ", append=" + mAppend + "]";
    }

}
