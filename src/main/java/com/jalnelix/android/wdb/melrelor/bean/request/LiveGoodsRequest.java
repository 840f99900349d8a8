/*
 * Request body holding a liveId and a nested PageModel for paging. setPage(int) creates the page
 * object on first use and reuses it afterwards.
 */
package com.jalnelix.android.wdb.melrelor.bean.request;

import java.io.Serializable;

/**
 * 直播商品请求
 */
public class LiveGoodsRequest implements Serializable {

    private String liveId;
    private PageModel page;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public PageModel getPage() {
        return page;
    }

    public void setPage(PageModel page) {
        this.page = page;
    }

    /**
     * The first call creates a PageModel with the default pageSize of 20, and later calls change
     * only currentPage; for example, setPage(2) then setPage(3) keeps one object with pageSize 20.
     */
    public void setPage(int currentPage) {
        if (page != null) {
            page.setCurrentPage(currentPage);
        } else {
            page = new PageModel();
            page.setCurrentPage(currentPage);
        }
    }

    public static class PageModel implements Serializable {
        private int currentPage; // 当前页
        /**
         * 20 applies only to the no-argument constructor; the two-argument constructor replaces
         * it. currentPage starts at 0.
         */
        private int pageSize = 20; // 每页显示条数
        public PageModel() {
        }

        public PageModel(int currentPage, int pageSize) {
            this.currentPage = currentPage;
            this.pageSize = pageSize;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

    }

}
