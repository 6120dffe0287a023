/*
 * Shows ChoiceBean items from an ArrayAdapter as rows holding one RadioButton with the item's
 * choice text. getView inflates item_choice only when no row is offered for reuse and keeps the
 * button in a ViewHolder tag, so recycled rows only get their text reset.
 */
package com.garlario.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.garlario.parent.R;
import com.garlario.parent.bean.ChoiceBean;

public class ChoiceListAdapter extends ArrayAdapter<ChoiceBean> {
    private LayoutInflater mLayoutInflater;
    private Activity mActivity;
    public ChoiceListAdapter(Activity activity, int resource) {
        super(activity, resource);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row to reuse, so a new one is inflated and its holder
        // attached; otherwise the holder saved on the row is read back.
        if (convertView == null ){
            holder = new ViewHolder();
            LayoutInflater layoutInflator = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with false applies the parent's layout params without adding the row
            // to it; the list adds the row itself.
            convertView = layoutInflator.inflate(R.layout.item_choice, parent, false);
            holder.choiceName = (RadioButton)convertView.findViewById(R.id.choice_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        ChoiceBean choiceBean = getItem(position);
        holder.choiceName.setText(choiceBean.getChoice());
        return convertView;
    }


    /**
     * Holds the row's RadioButton so getView skips findViewById on recycled rows.
     */
    static class ViewHolder{
        RadioButton choiceName;
    }
}
