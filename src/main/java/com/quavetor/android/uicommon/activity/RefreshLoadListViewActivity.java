/*
 * Pull-to-refresh list screen. onCreate inflates a layout with a PullToRefreshListView, and each
 * refresh calls the subclass's loadList, which reports through the InvokeListener methods here.
 * There is no paging: completeInvoke replaces the adapter's whole contents with the returned
 * items. Every outcome, whether complete, fail or cancel, calls onRefreshComplete on the list. A
 * subclass must assign listAdapter and call prepareForLoadList after onCreate, because the view
 * lookups depend on that layout.
 */
package com.quavetor.android.uicommon.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalin.edriver.R;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.adapter.UniversalListAdapter;
import com.quavetor.android.uicommon.entry.ListResultWrapper;
import com.quavetor.android.uicommon.view.PullToRefreshListView;

import java.util.List;

/**
 * This class used as a root activity of a group activity window and can be extended to implement any view involves list operation
 * @param <T><br>
 *            The generic type of list 
 *            
 */
public abstract class RefreshLoadListViewActivity<T> extends Activity implements InvokeListener<ListResultWrapper<T>> {
    /**
     * Must be set before results arrive; completeInvoke throws while it is null, and beginInvoke
     * calls it directly.
     */
    protected UniversalListAdapter<T> listAdapter;

    /**
     * Total from the last result; zero selects the no-data branch.
     */
    protected long totelItemCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Supplies list_view, list_empty_item and list_view_container, which the methods below
        // find by id.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_refresh_load_list_view, null);
        setContentView(view);

        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.list_view);

        // Set a listener to be invoked when the list should be refreshed.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                loadList();
            }
        });
    }

    /**
     * Called on each refresh; implementations report back through the invoke callbacks of this
     * class.
     */
    protected abstract void loadList();

    /**
     * The empty view shows only while the adapter holds no rows, and the invoke callbacks rewrite
     * its text.
     */
    protected void prepareForLoadList(UniversalListAdapter<T> listAdapter) {
        ListView listView = (ListView) findViewById(R.id.list_view);
        TextView tv = (TextView) findViewById(R.id.list_empty_item);

        listView.setEmptyView(tv);
        listView.setAdapter(listAdapter);
    }

    protected void enableShowDetail() {
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecked cast that relies on the adapter holding items of type T.
                T item = (T) parent.getItemAtPosition(position);
                enterDetail(item);
            }
        });
    }

    /**
     * The default throws, so a subclass that calls enableShowDetail must override this.
     */
    protected void enterDetail(T item) {
        throw new RuntimeException("Subclass must implement this method if want to showh detail information for a row!");
    }

    protected void addTopBar(View view) {
        ViewGroup layout = (ViewGroup) findViewById(R.id.list_view_container);
        // Index 0 puts the bar before the list inside the container.
        layout.addView(view, 0);
    }

    protected void addTopTitleBar(String title) {
        addTopTitleBar(title, false);
    }

    protected void addTopTitleBar(String title, boolean displayBackButton) {
        ViewGroup layout = (ViewGroup) findViewById(R.id.list_view_container);
        View topBarView = View.inflate(this, R.layout.layout_top_bar, null);

        TextView titleTextView = (TextView) topBarView.findViewById(R.id.top_bar_title);
        titleTextView.setText(title);

        // The back button is touched only when requested; its click goes through onBackPressed,
        // which forwards to the parent group.
        if (displayBackButton) {
            topBarView.findViewById(R.id.top_bar_button_back).setVisibility(View.VISIBLE);
            topBarView.findViewById(R.id.top_bar_button_back).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        layout.addView(topBarView, 0);
    }

    @Override
    public void beginInvoke() {

        TextView tv = (TextView) findViewById(R.id.list_empty_item);
        // Loading text from resources, visible only while the list is empty.
        tv.setText(getResources().getString(R.string.common_label_loading));

        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void completeInvoke(ListResultWrapper<T> listResultWrapper) {

        if (listAdapter == null)
            throw new RuntimeException("ListAdapter has not set.");

        totelItemCount = listResultWrapper.getItemTotalCount();

        TextView tv = (TextView) findViewById(R.id.list_empty_item);
        // A zero total clears the adapter, so rows from an earlier refresh disappear and the
        // no-data text shows.
        if (totelItemCount == 0) {
            tv.setText(getResources().getString(R.string.common_no_data));
            listAdapter.emptyDataCollection();
            listAdapter.notifyDataSetChanged();
        } else {
            tv.setText("");

            List<T> list = listResultWrapper.getItems();

            // The adapter is cleared before the append so a refresh replaces the rows rather than
            // adding duplicates. A non-zero total with a null or empty list keeps the old rows.
            if (list != null && !list.isEmpty()) {

                listAdapter.emptyDataCollection();
                listAdapter.appendDataCollection(list);

                listAdapter.notifyDataSetChanged();
            }
        }

        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.list_view);
        // Called on both branches, whether or not any rows changed.
        listView.onRefreshComplete();
    }

    @Override
    public void failInvoke(Exception e, String reason) {
        // Shows the failure label plus the reason, then the load-failure text; existing rows are
        // kept.
        Toast.makeText(this, getResources().getString(R.string.common_label_operation_failure) + reason,
                Toast.LENGTH_LONG).show();

        TextView tv = (TextView) findViewById(R.id.list_empty_item);
        tv.setText(getResources().getString(R.string.common_label_load_failure));
        ((PullToRefreshListView) findViewById(R.id.list_view)).onRefreshComplete();
    }

    @Override
    public void cancelInvoke() {
        // A cancel shows the no-data text but leaves existing rows in the adapter.
        TextView tv = (TextView) findViewById(R.id.list_empty_item);
        tv.setText(getResources().getString(R.string.common_no_data));
        ((PullToRefreshListView) findViewById(R.id.list_view)).onRefreshComplete();
    }

    @Override
    public void onBackPressed() {
        // With no parent the press is ignored; super is never called, so this activity does not
        // finish itself here.
        if (getParent() != null) {
            getParent().onBackPressed();
        }
    }

}
