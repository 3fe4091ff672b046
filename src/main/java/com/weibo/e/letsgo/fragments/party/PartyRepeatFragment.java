/*
 * Presents five repeat choices (never, daily, weekly, monthly, yearly) and shows a check icon on
 * the selected one. Tapping a choice moves the check, posts a PartyRepeatEvent with code "0" to
 * "4" and its label on the default EventBus, then forwards btnRepeatGoBack to the hosting
 * activity. The back button forwards itself without posting. setSelection sets the check from an
 * int code; called before the view exists, it only caches the code in mRepeat for onCreateView to
 * apply.
 */
package com.weibo.e.letsgo.fragments.party;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.fragments.StatedFragment;
import com.weibo.e.letsgo.fragments.party.event.PartyRepeatEvent;

import de.greenrobot.event.EventBus;

public class PartyRepeatFragment extends StatedFragment implements
        View.OnClickListener {
    private Context mContext = null;

    private LinearLayout btnRepeatGoBack = null;
    private LinearLayout btnRepeatNever = null;
    private LinearLayout btnRepeatEveryDay = null;
    private LinearLayout btnRepeatEveryWeek = null;
    private LinearLayout btnRepeatEveryMonth = null;
    private LinearLayout btnRepeatEveryYear = null;

    private ImageView ivRepeatNever = null;
    private ImageView ivRepeatEveryDay = null;
    private ImageView ivRepeatEveryWeek = null;
    private ImageView ivRepeatEveryMonth = null;
    private ImageView ivRepeatEveryYear = null;
    
    /**
     * -1 means setSelection has not been called; any other value is applied again in onCreateView.
     */
    private int mRepeat = -1;//默认未赋值 

    /**
     * Needs the icon views bound by onCreateView. Every path that shows one icon calls this first,
     * so at most one check is visible.
     */
    private void hideAllButtonsCheckedIcon() {
        ivRepeatNever.setVisibility(View.INVISIBLE);
        ivRepeatEveryDay.setVisibility(View.INVISIBLE);
        ivRepeatEveryWeek.setVisibility(View.INVISIBLE);
        ivRepeatEveryMonth.setVisibility(View.INVISIBLE);
        ivRepeatEveryYear.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int focusId = v.getId();

        PartyRepeatEvent pevent = new PartyRepeatEvent();
        switch (focusId) {
            case R.id.btn_repeat_never:
                this.hideAllButtonsCheckedIcon();
                ivRepeatNever.setVisibility(View.VISIBLE);
                pevent.mRepeat = "0";
                pevent.mRepeatText = this.getString(R.string.btn_party_repeat_never);
                break;

            case R.id.btn_repeat_every_day:
                this.hideAllButtonsCheckedIcon();
                ivRepeatEveryDay.setVisibility(View.VISIBLE);
                pevent.mRepeat = "1";
                pevent.mRepeatText = this.getString(R.string.btn_party_repeat_every_day);
                break;

            case R.id.btn_repeat_every_week:
                this.hideAllButtonsCheckedIcon();
                ivRepeatEveryWeek.setVisibility(View.VISIBLE);
                pevent.mRepeat = "2";
                pevent.mRepeatText = this.getString(R.string.btn_party_repeat_every_week);
                break;

            case R.id.btn_repeat_every_month:
                this.hideAllButtonsCheckedIcon();
                ivRepeatEveryMonth.setVisibility(View.VISIBLE);
                pevent.mRepeat = "3";
                pevent.mRepeatText = this.getString(R.string.btn_party_repeat_every_month);
                break;

            case R.id.btn_repeat_every_year:
                this.hideAllButtonsCheckedIcon();
                ivRepeatEveryYear.setVisibility(View.VISIBLE);
                pevent.mRepeat = "4";
                pevent.mRepeatText = this.getString(R.string.btn_party_repeat_every_year);
                break;

            case R.id.btn_repeat_go_back:
                // "-1" marks the back tap, so the check below neither posts an event nor forwards
                // a second click.
                pevent.mRepeat = "-1";
                ((View.OnClickListener) getActivity()).onClick(v);
                break;

            default:
                break;
        }
        // For example, tapping "every week" posts mRepeat "2" with the weekly label, then asks the
        // activity to go back using btnRepeatGoBack as the clicked view.
        if (!pevent.mRepeat.equals("-1")) {
            EventBus.getDefault().post(pevent);
            ((View.OnClickListener) getActivity()).onClick(btnRepeatGoBack);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_party_repeat, container, false);
        btnRepeatGoBack = (LinearLayout) view.findViewById(R.id.btn_repeat_go_back);
        btnRepeatNever = (LinearLayout) view.findViewById(R.id.btn_repeat_never);
        btnRepeatEveryDay = (LinearLayout) view.findViewById(R.id.btn_repeat_every_day);
        btnRepeatEveryWeek = (LinearLayout) view.findViewById(R.id.btn_repeat_every_week);
        btnRepeatEveryMonth = (LinearLayout) view.findViewById(R.id.btn_repeat_every_month);
        btnRepeatEveryYear = (LinearLayout) view.findViewById(R.id.btn_repeat_every_year);

        ivRepeatNever = (ImageView) view.findViewById(R.id.iv_repeat_never);
        ivRepeatEveryDay = (ImageView) view.findViewById(R.id.iv_repeat_every_day);
        ivRepeatEveryWeek = (ImageView) view.findViewById(R.id.iv_repeat_every_week);
        ivRepeatEveryMonth = (ImageView) view.findViewById(R.id.iv_repeat_every_month);
        ivRepeatEveryYear = (ImageView) view.findViewById(R.id.iv_repeat_every_year);

        btnRepeatGoBack.setOnClickListener(this);
        btnRepeatNever.setOnClickListener(this);
        btnRepeatEveryDay.setOnClickListener(this);
        btnRepeatEveryWeek.setOnClickListener(this);
        btnRepeatEveryMonth.setOnClickListener(this);
        btnRepeatEveryYear.setOnClickListener(this);

        // The check starts on "never" until setSelection says otherwise.
        this.hideAllButtonsCheckedIcon();
        ivRepeatNever.setVisibility(View.VISIBLE);

        // setSelection reads a non-null mContext to mean the icon views are bound.
        this.mContext = this.getActivity().getApplicationContext();
        
        //如果setSelection在此方法调用前已经被调用了则需要马上初始化一遍
        if(this.mRepeat != -1) {
        	setSelection(this.mRepeat);
        }
        return view;
    }
    
    /**
     * Codes match the ones onClick posts: 1 day, 2 week, 3 month, 4 year. 0 and any other value
     * check "never"; for example, 7 shows "never". Only onClick posts events; this method changes
     * the icons only.
     */
    public void setSelection(int repeat) {
    	//如果setSelection的调用比此方法的调用还要前则需要缓存
    	this.mRepeat = repeat;
        if (mContext != null) {
            this.hideAllButtonsCheckedIcon();
        } else {
        	return;
        }

        switch (repeat) {
            case 1:
                ivRepeatEveryDay.setVisibility(View.VISIBLE);
                break;

            case 2:
                ivRepeatEveryWeek.setVisibility(View.VISIBLE);
                break;

            case 3:
                ivRepeatEveryMonth.setVisibility(View.VISIBLE);
                break;

            case 4:
                ivRepeatEveryYear.setVisibility(View.VISIBLE);
                break;

            case 0:
            default:
                ivRepeatNever.setVisibility(View.VISIBLE);
                break;
        }
    }
}
