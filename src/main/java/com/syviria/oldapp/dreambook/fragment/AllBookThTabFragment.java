/*
 * Shows a vertical list of BookDisplaySettingDetail entries taken from a BookDisplaySetting passed
 * in the fragment arguments under "data", and opens PublishingCompanyActivity when an entry is
 * tapped. onCreate loads the setting. onCreateView inflates the layout, and initView then binds an
 * AllBookThAdapter to that setting's detail list and registers the fragment as its click listener.
 * onItemClick records a statistics event, then forwards the tapped entry and the setting's type to
 * the activity. The setting must be loaded in onCreate before initView or onItemClick run, since
 * both read it.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.PublishingCompanyActivity;
import com.syviria.oldapp.dreambook.adapter.AllBookThAdapter;
import com.syviria.oldapp.dreambook.model.BookDisplaySetting;
import com.syviria.oldapp.dreambook.model.BookDisplaySettingDetail;
import com.syviria.oldapp.dreambook.util.DataStatistics;
import com.syviria.oldapp.dreambook.util.MxrSafeHandler;

import java.util.ArrayList;
import java.util.List;

public class AllBookThTabFragment extends Fragment implements AllBookThAdapter.OnItemClickListener, MxrSafeHandler.HandlerUser {

    private RecyclerView recyclerView;
    private AllBookThAdapter allBookThAdapter;
    private List<BookDisplaySettingDetail> detailList;
    private BookDisplaySettingDetail bookDisplaySettingDetail;

    private static final int GET_SUCCESS = 1;
    private MxrSafeHandler mxrSafeHandler;
    private BookDisplaySetting bookDisplaySetting = null;

    public static AllBookThTabFragment newInstance() {
        AllBookThTabFragment myFragment = new AllBookThTabFragment();
        return myFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailList = new ArrayList<>();
        bookDisplaySetting = new BookDisplaySetting();
        mxrSafeHandler = new MxrSafeHandler(this);
        // This replaces the empty setting created two lines above, so the arguments must carry a
        // BookDisplaySetting under "data" or later reads of bookDisplaySetting fail.
        bookDisplaySetting = (BookDisplaySetting) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interest, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        // The adapter is given the setting's own detail list rather than the fragment's detailList
        // field, so the rows come straight from the argument object.
        allBookThAdapter = new AllBookThAdapter(getActivity(), bookDisplaySetting.getDetailList());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(allBookThAdapter);
        // The fragment itself receives row taps through onItemClick below.
        allBookThAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BookDisplaySettingDetail bookCategory) {
        // The statistics event is recorded before navigation, once per tap.
        DataStatistics.getInstance(getContext()).bookStorePublishNameBtn();
        Intent intent1 = new Intent(getActivity(), PublishingCompanyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookCategory", bookCategory);
        // The type comes from the whole setting, not from the tapped entry, so every row in this
        // tab sends the same type.
        bundle.putInt("type", bookDisplaySetting.getType());
        intent1.putExtras(bundle);
        startActivity(intent1);
    }
}
