package com.vellatra.mj.majia4.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.model.BankClassify;

import java.util.List;

/**
 * 信用卡列表
 */
public class MainCardAdapter extends RecyclerView.Adapter<MainCardAdapter.ViewHolder> {

    private Context context;
    private List<BankClassify> list;

    public MainCardAdapter(Context context, List<BankClassify> list) {
        this.context = context;
        this.list = list;
    }

    public List<BankClassify> getList() {
        return list;
    }

    public void setList(List<BankClassify> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BankClassify item = list.get(position);
        holder.tvName.setText(item.getName());
        Glide.with(context).load(item.getPic())
                .placeholder(R.color.backgroundColor)
                .error(R.color.backgroundColor)
                .into(holder.ivPic);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.ivItem_pic);
            tvName = (TextView) itemView.findViewById(R.id.tvItem_name);
        }
    }
}
