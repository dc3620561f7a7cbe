/*
 * Builds a row in code with a previous button, a "page / pages" label and a next button, and
 * reports page changes to the delegate. Both buttons call goToPage, which stores the page, redraws
 * the label and buttons, and then calls the delegate. updatePagerInfo only recomputes the total
 * and redraws.
 */
package com.brasanix.base.activity.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.delegate.GoToPageDelegate;
import com.brasanix.base.activity.utils.MCResource;

/**
 * A numbered pager below a list: previous, "page / pages", next.
 */
public class MCFooterPagerBar {

    private LinearLayout view;
    private Button prevBtn;
    private Button nextBtn;
    private TextView pageText;
    private GoToPageDelegate delegate;
    /**
     * Pages count from 1.
     */
    private int currentPage = 1;
    private int totalPage = 1;

    public MCFooterPagerBar(Context context, GoToPageDelegate goToPageDelegate) {
        this.delegate = goToPageDelegate;
        MCResource resource = MCResource.getInstance(context);
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        prevBtn = new Button(context);
        prevBtn.setText(resource.getString("mc_forum_previous_page"));
        pageText = new TextView(context);
        pageText.setPadding(20, 0, 20, 0);
        nextBtn = new Button(context);
        nextBtn.setText(resource.getString("mc_forum_next_page"));
        view.addView(prevBtn);
        view.addView(pageText);
        view.addView(nextBtn);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPage(currentPage - 1);
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPage(currentPage + 1);
            }
        });
        // Until updatePagerInfo runs, the bar shows "1 / 1" with both buttons disabled.
        showPage();
    }

    public View getView() {
        return view;
    }

    public void goToPage(int page) {
        // Only the lower bound is enforced here, so 0 or less becomes 1. Button clicks stay in
        // range because showPage disables next on the last page.
        currentPage = Math.max(1, page);
        showPage();
        // The delegate is called even when the page did not change, e.g. goToPage(1) while on page
        // 1.
        delegate.goToPage(currentPage);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /** Works out the number of pages from the number of items and the page size. */
    public void updatePagerInfo(int totalNum, int pageSize) {
        // Ceiling division: 45 items at 20 per page gives (45 + 19) / 20 = 3 pages, and 0 items
        // gives 0, which is raised to 1. pageSize must not be 0. currentPage is left as it is.
        totalPage = Math.max(1, (totalNum + pageSize - 1) / pageSize);
        showPage();
    }

    private void showPage() {
        pageText.setText(currentPage + " / " + totalPage);
        // Previous is usable from page 2 on, and next only below the last page.
        prevBtn.setEnabled(currentPage > 1);
        nextBtn.setEnabled(currentPage < totalPage);
    }
}
