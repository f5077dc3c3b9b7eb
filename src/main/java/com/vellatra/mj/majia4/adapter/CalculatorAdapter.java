package com.vellatra.mj.majia4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellatra.mj.majia4.R;

import java.util.List;

/**
 * 等额本金 每月还款明细
 */
public class CalculatorAdapter extends BaseAdapter {

    private Context context;
    private List<Double> list;

    public CalculatorAdapter(Context context, List<Double> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calculator, parent, false);
            holder = new ViewHolder();
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tvItem_month);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvItem_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvMonth.setText(context.getString(R.string.calculator_month, position + 1));
        holder.tvMoney.setText(String.format("%.2f", list.get(position)));
        return convertView;
    }

    private static class ViewHolder {
        TextView tvMonth;
        TextView tvMoney;
    }
}
