/*
 * A DialogFragment that shows its inflated ad content or, when given a positive coin count, hides
 * the ad and spells the count out as digit images, then closes itself three seconds later.
 * showSign must run before the view is created, because onViewCreated calls initView, initData,
 * initSign and initListener in that order, and initSign reads coinNum only once. A tap on the sign
 * image opens SignWebViewActivity for a logged-in user and starts login otherwise.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.MobileQuickLoginActivity;
import com.syviria.oldapp.dreambook.activity.SignWebViewActivity;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.fragment.BookSecondFragment;
import com.syviria.common.utils.DensityUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.umeng.analytics.MobclickAgent;

public class SignInDialog extends DialogFragment implements View.OnClickListener{

    private Context mContext;
    private BookSecondFragment mBookSecondFragment;
    RelativeLayout ad_content;
    LinearLayout signLayout;
    LinearLayout numLayout;
    private ImageView mSignContent;
    private ImageView mClose;
    /**
     * Starts at -1, so without an earlier showSign call initSign returns and the ad content stays
     * visible.
     */
    int coinNum = -1;
    /**
     * Runs the delayed dismiss; what is still pending when the view goes is dropped.
     */
    private Handler mHandler = new Handler();

    public static SignInDialog newInstance() {

        return new SignInDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the content is set, so it is done here before
        // inflation; getDialog() is non-null only when the fragment is shown as a dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_sign_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initSign();
        initListener();
    }

    private void initListener() {
        mClose.setOnClickListener(this);
        mSignContent.setOnClickListener(this);
        signLayout.setOnClickListener(this);
    }

    private void initData() {
        mContext = getActivity();
        // Finds the fragment tagged "BookSecondFragment" in the same FragmentManager; the result
        // is null when no fragment has that tag.
        mBookSecondFragment = (BookSecondFragment) getFragmentManager().findFragmentByTag("BookSecondFragment");
    }

    private void initView(View view) {
        ad_content = (RelativeLayout)view.findViewById(R.id.ad_sign_content);
        mSignContent = (ImageView) view.findViewById(R.id.iv_sign_dialog);
        mClose = (ImageView) view.findViewById(R.id.btn_ad_close);
        signLayout = (LinearLayout) view.findViewById(R.id.sign_content);
        numLayout =(LinearLayout) view.findViewById(R.id.sign_num_layout);
    }

    public void showSign(int coinNum){
        this.coinNum = coinNum;
    }

   public void initSign(){
        // Returns before switching visibility, so a count of zero or less leaves the ad layout
        // showing.
        if(coinNum <=0) return;
        String tempNum = String.valueOf(coinNum);
       ad_content.setVisibility(View.GONE);
       signLayout.setVisibility(View.VISIBLE);
        char[] tempCharNum = tempNum.toCharArray();
        for(int i=0; i<tempCharNum.length;i++ ){
            ImageView icon = new ImageView(getActivity());
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(DensityUtil.dip2px(getActivity(), 20),DensityUtil.dip2px(getActivity(), 25));
            switch (tempCharNum[i]){
                case '0':
                    icon.setImageResource(R.drawable.signin_num_0);
                    break;
                case '1':
                    icon.setImageResource(R.drawable.signin_num_1);
                    break;
                case '2':
                    icon.setImageResource(R.drawable.signin_num_2);
                    break;
                case '3':
                    icon.setImageResource(R.drawable.signin_num_3);
                    break;
                case '4':
                    icon.setImageResource(R.drawable.signin_num_4);
                    break;
                case '5':
                    icon.setImageResource(R.drawable.signin_num_5);
                    break;
                case '6':
                    icon.setImageResource(R.drawable.signin_num_6);
                    break;
                case '7':
                    icon.setImageResource(R.drawable.signin_num_7);
                    break;
                case '8':
                    icon.setImageResource(R.drawable.signin_num_8);
                    break;
                case '9':
                    icon.setImageResource(R.drawable.signin_num_9);
                    break;
                default:
                    continue;
            }
            icon.setLayoutParams(param);
            // Index i+1 keeps numLayout's first child ahead of the digits, so that child must
            // already exist; 120, for example, adds images at indices 1, 2 and 3.
            numLayout.addView(icon,i+1);
            // One dismiss is posted per digit; dismissAllowingStateLoss is used because it may run
            // after the host has saved its state, when plain dismiss would throw.
            mHandler.postDelayed(new Runnable(){
                public void run() {
                  dismissAllowingStateLoss();
                }
            }, 3000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every pending runnable so that no dismiss runs after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ad_close) {
            dismiss();
            MobclickAgent.onEvent(getActivity(),getString(R.string.Home_Check_close_click));
        } else if (id == R.id.iv_sign_dialog) {
            // The analytics event is sent only on the logged-in path, after dismiss; a logged-out
            // tap leaves the dialog open and starts login.
            if(MethodUtil.getInstance().isUserLogin(mContext)){
                startActivity(new Intent(getActivity(), SignWebViewActivity.class)
                        .putExtra("url", URLS.SIGN_DIALOG_H5));
                dismiss();
                MobclickAgent.onEvent(getActivity(),getString(R.string.Home_Check_click));
            }else{
                goLoginActivity();
            }
        } else if (id == R.id.sign_content) {
            dismiss();
        }
    }

    private void goLoginActivity() {
        Intent intent = new Intent(mContext, MobileQuickLoginActivity.class);
        // mContext is the host activity stored in initData; login starts for a result with request
        // code 1 and a "type" extra of 1, sliding in with anim_login_up.
        intent.putExtra("type", 1);
        ((Activity)mContext).startActivityForResult(intent,1);
        ((Activity)mContext).overridePendingTransition(R.anim.anim_login_up, 0);
    }
}
