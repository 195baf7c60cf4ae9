/*
 * Shows the server's classification groups as a vertical list, one BigClassifyItem row per group.
 * BaseActivity's onCreate takes the layout from initView, binds views, builds the presenter with
 * obtainPresenter and then runs initData. initData wires the title and back button, attaches an
 * anonymous adapter that reads mGroups directly, and sends one request. Its answer replaces
 * mGroups and refreshes the adapter. The presenter is created but the loading here does not go
 * through it.
 */
package com.syviria.bookhome.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.bookhome.R;
import com.syviria.bookhome.itemview.BigClassifyItem;
import com.syviria.bookhome.networkinterface.IBookClassify;
import com.syviria.bookhome.networkinterface.response.BookBigClassifyModel;
import com.syviria.bookhome.networkinterface.response.BookClassifyModel;
import com.syviria.bookhome.present.ClassifyPresenter;
import com.syviria.common.base.BaseActivity;
import com.syviria.network.BaseObserver;
import com.syviria.network.HttpHelper;
import com.syviria.network.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

/** The classification page: one BigClassifyItem row for each group of the server's classification. */
@Route(path = "/bookCity/AssortClassifyActivity")
public class AssortClassifyActivity extends BaseActivity<ClassifyPresenter> {
    /**
     * Shared between the adapter and the request's observer, and changed in place so the adapter
     * keeps the same reference; it starts empty, so the list shows no rows until the answer
     * arrives.
     */
    private List<BookBigClassifyModel> mGroups = new ArrayList<>();

    @Override
    public int initView(Bundle savedInstanceState) {
        // BaseActivity hands this id to setContentView before initData runs, which is why the
        // findViewById calls in initData find this layout's views.
        return R.layout.activity_classify_home;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.title_text)).setText("分类");
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.classifyList);
        list.setLayoutManager(new LinearLayoutManager(context));
        final RecyclerView.Adapter<BigClassifyItem> adapter = new RecyclerView.Adapter<BigClassifyItem>() {
            @NonNull
            @Override
            public BigClassifyItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                return new BigClassifyItem(context, viewGroup);
            }

            @Override
            public void onBindViewHolder(@NonNull BigClassifyItem item, int position) {
                // Row index and group index match one to one, so the order of the server's list is
                // the order on screen.
                item.setData(mGroups.get(position));
            }

            @Override
            public int getItemCount() {
                return mGroups.size();
            }
        };
        list.setAdapter(adapter);
        // On failure BaseObserver's onError only logs, so the list keeps whatever it showed
        // before.
        HttpHelper.createApi(IBookClassify.class)
                .response()
                .compose(RxSchedulers.<BookClassifyModel>ioMain())
                .subscribe(new BaseObserver<BookClassifyModel>(context) {
                    @Override
                    public void onNext(BookClassifyModel model) {
                        // Clearing before adding makes each answer replace the groups rather than
                        // append to them.
                        mGroups.clear();
                        mGroups.addAll(model.getList());
                        // The adapter keeps no copy of its own, so it must be told after mGroups
                        // changes or it would keep drawing the old count.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public ClassifyPresenter obtainPresenter() {
        // Built with this activity as its context; initData does not call it.
        return new ClassifyPresenter(context);
    }
}
