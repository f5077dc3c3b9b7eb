package com.vellatra.mj.majia4.adapter;

import android.content.Context;

import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.model.Bank;

import java.util.List;

/**
 * 办卡页热门银行：条目同信用卡页银行列表，用办卡页自己的条目布局
 */
public class CardBankAdapter extends CreditAdapter {

    public CardBankAdapter(Context context, List<Bank> list) {
        super(context, list, R.layout.item_card_bank);
    }
}
