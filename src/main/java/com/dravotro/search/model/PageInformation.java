/*
 * Computes paging flags once, in the constructor, from a page count and a zero-based current page
 * index. The count becomes the last index. First and previous are then true when that index is at
 * least 1 and the current page is not 0. Last and next are true when the index is at least 1 and
 * the current page is not the last index.
 */
package com.dravotro.search.model;

public class PageInformation {
    private boolean isFirstPage;
    private boolean isLastPage;
    private boolean isPreviousPage;
    private boolean isNextPage;
    private int totalPage;

    public boolean getIsFirstPage() {
        return isFirstPage;
    }

    public void setFirstPage(int totalPage,int currentPage) {
        if(totalPage>=1&&currentPage!=0) {
            this.isFirstPage = true;
        }else {
            this.isFirstPage = false;
        }
    }

    public boolean getIsLastPage() {
        return isLastPage;
    }

    public void setLastPage(int totalPage,int currentPage) {
        if(totalPage>=1&&currentPage!=totalPage) {
            this.isLastPage = true;
        }else {
            this.isLastPage = false;
        }
    }

    public boolean getIsPreviousPage() {
        return isPreviousPage;
    }

    public void setPreviousPage(int totalPage,int currentPage) {
        if(totalPage>=1&&currentPage!=0){
            this.isPreviousPage=true;
        }else {
        this.isPreviousPage = false;}
    }

    public boolean getIsNextPage() {
        return isNextPage;
    }

    public void setNextPage(int totalPage,int currentPage) {
        if(totalPage>=1&&currentPage!=totalPage){
            this.isNextPage=true;
        }else {
        this.isNextPage = false;}
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public PageInformation(int totalPage,int currentPage){
        // With 5 pages and current page 4, the last index is 4, so next and last are false while
        // first and previous are true. With 1 page the index is 0, so every flag is false.
        if(totalPage >0) {
            totalPage=totalPage-1;
        }
        setNextPage(totalPage,currentPage);
        setPreviousPage(totalPage,currentPage);
        setLastPage(totalPage,currentPage);
        setFirstPage(totalPage,currentPage);
        // Stores the last index, so getTotalPage returns the count minus one.
        this.totalPage=totalPage;
    }

}
