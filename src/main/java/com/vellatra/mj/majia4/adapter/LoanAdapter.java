package com.vellatra.mj.majia4.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.model.Loan;

import java.util.List;

/**
 * 贷款产品列表
 */
public class LoanAdapter extends RecyclerView.Adapter<LoanAdapter.ViewHolder> {

    private Context context;
    private List<Loan> list;
    private int layout;

    public LoanAdapter(Context context, List<Loan> list) {
        this(context, list, R.layout.item_loan);
    }

    protected LoanAdapter(Context context, List<Loan> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    public List<Loan> getList() {
        return list;
    }

    public void setList(List<Loan> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Loan loan = list.get(position);
        holder.tvName.setText(loan.getName());
        holder.tvRate.setText(loan.getRate());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvRate;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvItem_name);
            tvRate = (TextView) itemView.findViewById(R.id.tvItem_rate);
        }
    }
}
