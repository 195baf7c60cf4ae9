/*
 * Shows a list of categories, one ClassifyItem per entry in classifyModelList. The list starts
 * empty and can be filled through its getter. A click listener set beforehand is attached to each
 * bound row, with the row's model as its tag.
 */
package com.syviria.bookhome.itemview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syviria.bookhome.itemview.ClassifyItem;
import com.syviria.bookhome.networkinterface.response.BookSmallClassifyModel;

import java.util.ArrayList;
import java.util.List;

public class ClassifyHomeAdapter extends RecyclerView.Adapter<ClassifyItem> {

    private Context context;
    private List<BookSmallClassifyModel> classifyModelList=new ArrayList<>();
    private View.OnClickListener itemClickListener;

    public ClassifyHomeAdapter(Context context) {
        this.context = context;
    }

    public List<BookSmallClassifyModel> getClassifyModelList() {
        return classifyModelList;
    }

    @NonNull
    @Override
    public ClassifyItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ClassifyItem(context,viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyItem viewHolder, int i) {
        // The tag lets one shared listener learn which category was tapped. It is set only when a
        // listener exists at bind time.
        viewHolder.setData(classifyModelList.get(i));
        if (itemClickListener!=null){
            viewHolder.itemView.setTag(classifyModelList.get(i));
            viewHolder.itemView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return classifyModelList.size();
    }

    public void setItemOnclickListener(View.OnClickListener listener){
        this.itemClickListener=listener;
    }
}
