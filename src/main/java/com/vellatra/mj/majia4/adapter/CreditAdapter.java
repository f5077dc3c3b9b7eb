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
import com.vellatra.mj.majia4.interfaces.OnItemClickListener;
import com.vellatra.mj.majia4.model.Bank;

import java.util.List;

/**
 * 信用卡页银行列表
 */
public class CreditAdapter extends RecyclerView.Adapter<CreditAdapter.ViewHolder> {

    private Context context;
    private List<Bank> list;
    private int layout;
    private OnItemClickListener mOnItemClickListener;

    public CreditAdapter(Context context, List<Bank> list) {
        this(context, list, R.layout.item_credit);
    }

    protected CreditAdapter(Context context, List<Bank> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public List<Bank> getList() {
        return list;
    }

    public void setList(List<Bank> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Bank bank = list.get(position);
        holder.tvName.setText(bank.getBankName());
        Glide.with(context).load(bank.getPic())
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
