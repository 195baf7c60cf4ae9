/*
 * Shows a two-column grid of publisher sub-categories loaded from the classify endpoint, and opens
 * the all-books page for the tapped entry. initData wires the title bar, builds the adapter and
 * attaches it before the request starts, so the response always has an adapter to fill. Each item
 * view carries its BookSmallClassifyModel as its tag, and one shared click listener reads that tag
 * to build the route extras. obtainPresenter creates a ClassifyPresenter, but the list data here
 * comes straight from RetrofitClient.
 */
package com.syviria.bookhome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.bookhome.R;
import com.syviria.bookhome.itemview.adapter.ClassifyHomeAdapter;
import com.syviria.bookhome.networkinterface.IBookClassify;
import com.syviria.bookhome.networkinterface.response.BookBigClassifyModel;
import com.syviria.bookhome.networkinterface.response.BookClassifyModel;
import com.syviria.bookhome.networkinterface.response.BookSmallClassifyModel;
import com.syviria.bookhome.present.ClassifyPresenter;
import com.syviria.common.base.BaseActivity;
import com.syviria.network.BaseObserver;
import com.syviria.network.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/*
* 功能：出版社分类页面
* */
@Route(path = "/bookCity/PressClassifyActivity")
public class PressClassifyActivity extends BaseActivity<ClassifyPresenter> {

  protected TextView textView_titleLeft;
  protected TextView textView_titleText;
  protected ImageButton imageButton_titleRight;
  protected RecyclerView recyclerView_classifyList;
  private ClassifyHomeAdapter adapter;

  /**
   * initData looks views up with findViewById, so this layout must contain title_left, title_text,
   * title_right and classifyList.
   */
  @Override public int initView(Bundle savedInstanceState) {
    return R.layout.activity_classify_home;
  }

  @Override public void initData(@Nullable Bundle bundle) {
    textView_titleLeft = (TextView) findViewById(R.id.title_left);
    textView_titleLeft.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });
    textView_titleText = (TextView) findViewById(R.id.title_text);
    textView_titleText.setText("出版社");
    imageButton_titleRight = (ImageButton) findViewById(R.id.title_right);

    recyclerView_classifyList = (RecyclerView) findViewById(R.id.classifyList);
    // Span count 2 puts two category items on each row.
    recyclerView_classifyList.setLayoutManager(new GridLayoutManager(context, 2));
    adapter = new ClassifyHomeAdapter(context);
    adapter.setItemOnclickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The tag is cast without a check, so the adapter must set a BookSmallClassifyModel tag on
        // every view that gets this listener.
        BookSmallClassifyModel tempModel = (BookSmallClassifyModel) view.getTag();
        // The name and id travel as the "tempName" and "tempId" extras, and the target page has to
        // read these same keys.
        ARouter.getInstance()
            .build("/bookCity/AllBookPageActivity")
            .withString("tempName", tempModel.getName())
            .withInt("tempId", tempModel.getItemId())
            .navigation();
      }
    });
    recyclerView_classifyList.setAdapter(adapter);

    // The request runs on the io scheduler, but results come back on the main thread because
    // onNext changes the adapter.
    RetrofitClient.get()
        .create(IBookClassify.class)
        .response(2)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<BookClassifyModel>(context) {
          @Override public void onNext(BookClassifyModel model) {
            // Only the first entry of the list is used, and it must be a BookBigClassifyModel; an
            // empty list would throw IndexOutOfBoundsException inside onNext.
            BookBigClassifyModel bigModel = (BookBigClassifyModel) model.getList().get(0);
            // Clearing before addAll replaces the items, so a repeated response does not duplicate
            // the grid.
            adapter.getClassifyModelList().clear();
            adapter.getClassifyModelList().addAll(bigModel.getDetailList());
            adapter.notifyDataSetChanged();
          }
        });
  }

  @Override @Nullable public ClassifyPresenter obtainPresenter() {
    return new ClassifyPresenter(context);
  }
}
