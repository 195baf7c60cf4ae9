/*
 * Binds one row of a book ranking list: the rank marker, cover, name, star rating, description,
 * read count and VIP icon are filled from a BookRankModel. Tapping the row opens the book detail
 * screen through ARouter. The rank comes from the adapter position, not from the model. The model
 * is stored as the row's tag, so the click handler reads whichever book was bound last.
 */
package com.syviria.bookhome.itemview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syviria.bookhome.R;
import com.syviria.bookhome.networkinterface.response.BookRankModel;
import com.syviria.oldapp.dreambook.view.widget.RoundedImageView;
import com.syviria.common.base.BaseItem;

public class RankItem extends BaseItem {

    private ImageView ivTopNum;
    private TextView tvTopNum;
    private RoundedImageView rivBookImage;
    private TextView tvBookName;
    private RatingBar rbBookStar;
    private TextView tvBookDesc;
    private TextView tvBookReadNum;
    private ImageView ivVipIcon;

    public RankItem(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_rank);
        ivTopNum = findViewById(R.id.ivTopNum);
        tvTopNum = findViewById(R.id.tvTopNum);
        rivBookImage = findViewById(R.id.bookImage);
        tvBookName = findViewById(R.id.bookName);
        rbBookStar = findViewById(R.id.bookStar);
        tvBookDesc = findViewById(R.id.bookDesc);
        tvBookReadNum = findViewById(R.id.bookReadNum);
        ivVipIcon = findViewById(R.id.vipIcon);
    }

    public void setData(BookRankModel bookRankModel, int position) {
        // Positions 0 to 2 show a medal image and hide the number text, and later positions do the
        // reverse. Each case sets both views so a recycled row drops its old marker.
        switch (position) {
            case 0:
                tvTopNum.setVisibility(View.GONE);
                ivTopNum.setVisibility(View.VISIBLE);
                ivTopNum.setImageResource(R.mipmap.icon_top_top1);
                break;
            case 1:
                tvTopNum.setVisibility(View.GONE);
                ivTopNum.setVisibility(View.VISIBLE);
                ivTopNum.setImageResource(R.mipmap.icon_top_top2);
                break;
            case 2:
                tvTopNum.setVisibility(View.GONE);
                ivTopNum.setVisibility(View.VISIBLE);
                ivTopNum.setImageResource(R.mipmap.icon_top_top3);
                break;
            default:
                ivTopNum.setVisibility(View.GONE);
                tvTopNum.setVisibility(View.VISIBLE);
                // The label is one-based, so position 3 shows "4". The addition is evaluated
                // first, left to right, and concatenating the empty string then turns the sum into
                // text.
                tvTopNum.setText(position + 1 + "");
                break;
        }

        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.shape_bg);
        Glide.with(itemView)
                .load(bookRankModel.getBookIconUrl())
                .apply(requestOptions)
                .into(rivBookImage);
        tvBookName.setText(bookRankModel.getBookName());
        rbBookStar.setRating(bookRankModel.getBookStar());
        tvBookDesc.setText(bookRankModel.getBookDesc());
        tvBookReadNum.setText("阅读：" + bookRankModel.getBookReadTimes());
        ivVipIcon.setVisibility(bookRankModel.isVipFlag() ? View.VISIBLE : View.GONE);
        // onClick reads the model from this tag, so the tag must be set on every bind. The
        // listener itself keeps no reference to bookRankModel.
        itemView.setTag(bookRankModel);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookRankModel book=(BookRankModel)v.getTag();
                // The GUID comes from the tagged model, and the same source type 7 is passed on
                // every click.
                ARouter.getInstance().build("/oldApp/BookDetailActivity")
                        .withString("bookGUID",book.getBookGuid())
                        .withInt("download_source_type", 7)
                        .navigation();
            }
        });
    }
}
