/*
 * Drives paging for a RecyclerView by comparing the layout manager's item count on each scroll
 * with the last one seen. Growth ends a load, a shrink resets the page, and onLoadMore is called
 * with the next page once the last visible item is within visibleThreshold of the end.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int currentPage = 0;
    private LinearLayoutManager layoutManager;
    private boolean loading = true;
    public abstract void onLoadMore(int page, int totalItemsCount);

    private int previousTotal = 0;
    private int startingPageIndex = 0;
    private int visibleThreshold = 1;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int lastVisible = this.layoutManager.findLastVisibleItemPosition();
        int itemCount = this.layoutManager.getItemCount();
        if (itemCount < this.previousTotal) {
            this.currentPage = this.startingPageIndex;
            this.previousTotal = itemCount;
            if (itemCount == 0) {
                this.loading = true;
            }
        }
        if (this.loading && itemCount > this.previousTotal) {
            this.loading = false;
            this.previousTotal = itemCount;
        }
        // With 20 items, the last visible at position 19 and a threshold of 1, 20 <= 20 holds, so
        // page 1 is requested. Loading then blocks further calls until the count grows past 20.
        if (!this.loading && itemCount <= lastVisible + this.visibleThreshold) {
            this.currentPage++;
            onLoadMore(this.currentPage, itemCount);
            this.loading = true;
        }
    }
}
