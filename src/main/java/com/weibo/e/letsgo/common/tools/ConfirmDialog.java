/*
 * Shows a centered confirmation popup with a title, optional content text, and OK and Cancel
 * buttons, through one shared instance. getInstance resets the anchor, the button labels and any
 * custom views in contentArea on every call. Callers therefore set the anchor, the callback and
 * the OK text after it, then call show or showMessage. Both show methods do nothing without an
 * anchor, and both dismiss the window before showing it again with the new text. A button click
 * runs the callback, or a default listener that only dismisses, and then dismisses the window.
 */
package com.weibo.e.letsgo.common.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weibo.e.letsgo.R;

public final class ConfirmDialog implements View.OnClickListener
{
    /**
     * Created lazily and kept for the process together with its inflated views.
     */
    public static ConfirmDialog     instance   = null;
    
    private Context                 context    = null;
    private View                    anchorView = null;
    
    private TextView                titleView      = null;
    private TextView                contentView    = null;
    public TextView                 cancelView     = null;
    private TextView                okView         = null;
    private LinearLayout            cancelButton   = null;
    private LinearLayout            okButton       = null;
    /**
     * Public so callers can add their own views. getInstance empties it on every call.
     */
    public LinearLayout             contentArea    = null;
    
    public View                     dialogView = null;
    
    public PopupWindow              popupWindow = null;
    
    /**
     * getInstance does not clear this, so a callback set for one use stays in place for the next
     * unless it is replaced. Once onClick falls back to the default listener, that listener stays
     * installed until setCallback is called.
     */
    private ConfirmDialogCallback   callback    = null;
    private ConfirmDialogListener   defaultListener = null;
    
    /**
     * Inflates the layout once, sets the default button labels and routes clicks on both buttons
     * to this object.
     */
    private ConfirmDialog(Context context)
    {
        this.context = context;
        
        if ( this.dialogView == null )
        {
            this.dialogView = View.inflate( this.context, R.layout.comp_ios_like_confirm_dialog, null );
            
            this.titleView = (TextView) this.dialogView.findViewById( R.id.tv_ios_like_confirm_title );
            this.contentView = (TextView) this.dialogView.findViewById( R.id.tv_ios_like_confirm_content );
            this.cancelView = (TextView) this.dialogView.findViewById( R.id.tv_ios_like_confirm_cancel );
            this.okView = (TextView) this.dialogView.findViewById( R.id.tv_ios_like_confirm_ok );
            
            this.okView.setText( this.context.getString( R.string.btn_ios_like_confirm_ok_default_text ) );
            this.cancelView.setText( this.context.getString( R.string.btn_ios_like_confirm_cancel_default_text ) );
            this.contentArea = (LinearLayout) this.dialogView.findViewById( R.id.dialog_content_area );
            
            this.okButton = (LinearLayout) this.dialogView.findViewById( R.id.btnIOSLikeOK );
            this.cancelButton = (LinearLayout) this.dialogView.findViewById( R.id.btn_ios_like_cancel );
            
            this.okButton.setOnClickListener( this );
            this.cancelButton.setOnClickListener( this );
    
            this.popupWindow = new PopupWindow( this.dialogView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            this.popupWindow.setFocusable( true );
            this.popupWindow.setTouchable( true );
        }
        
        this.defaultListener = new ConfirmDialogListener( this, this );
    }
    
    /**
     * The context matters only on the first call, and its application context is the one kept.
     */
    public static ConfirmDialog getInstance(Context context)
    {
        if ( instance == null )
        {
            instance = new ConfirmDialog( context.getApplicationContext() );
        }
        
        instance.setAnchorView( null );
        
        // 恢复按钮的默认文字，并清空内容区域
        instance.okView.setText( instance.context.getString( R.string.btn_ios_like_confirm_ok_default_text ) );
        instance.cancelView.setText( instance.context.getString( R.string.btn_ios_like_confirm_cancel_default_text ) );
        
        if ( instance.contentArea != null )
        {
            instance.contentArea.removeAllViews();
        }
        
        return instance;
    }
    
    /**
     * Must be called after each getInstance, which clears the anchor.
     */
    public final ConfirmDialog setAnchorView(View anchorView)
    {
        this.anchorView = anchorView;
        return instance;
    }
    
    public final ConfirmDialog setCallback(ConfirmDialogCallback callback)
    {
        this.callback = callback;
        return instance;
    }
    
    /**
     * Overrides the OK label for this use only. The next getInstance restores the default text.
     */
    public final ConfirmDialog setOkText(String text)
    {
        this.okView.setText( text );
        return instance;
    }
    
    /**
     * The window is dismissed before the isShowing check, so the check always passes. An open
     * dialog is therefore replaced with the new title and content instead of being left as it was.
     */
    public final void show(String title, String content)
    {
        if ( this.anchorView != null )
        {
            KeyboardUtils.hideKeyboard( this.anchorView );
            
            this.popupWindow.dismiss();
            
            if ( !this.popupWindow.isShowing() )	// 弹出窗口当前未处于可见状态
            {
                this.titleView.setText( title );
                this.contentView.setText( content );
                
                this.titleView.setVisibility( View.VISIBLE );
                this.contentView.setVisibility( View.VISIBLE );
                
                this.popupWindow.showAtLocation( this.anchorView, Gravity.CENTER, 0, 0 );
            }
        }
    }
    
    /**
     * Puts the message in the title view and hides the content view. A later show makes the
     * content view visible again.
     */
    public final void showMessage(String message)
    {
        if ( this.anchorView != null )
        {
            KeyboardUtils.hideKeyboard( this.anchorView );

            this.popupWindow.dismiss();
            
            if ( !this.popupWindow.isShowing() )	// 弹出窗口当前未处于可见状态
            {
                this.titleView.setText( message );
                
                this.titleView.setVisibility( View.VISIBLE );
                this.contentView.setVisibility( View.GONE );
                
                this.popupWindow.showAtLocation( this.anchorView, Gravity.CENTER, 0, 0 );
            }
        }
    }
    
    @Override
    public final void onClick(View view)
    {
        // In both branches the callback runs before the window is dismissed.
        switch( view.getId() )
        {
            case R.id.btn_ios_like_cancel:
                if ( this.callback == null )
                {
                    this.callback = this.defaultListener;
                }
                
                this.callback.onCancel();
                this.popupWindow.dismiss();
                break;
            case R.id.btnIOSLikeOK:
                if ( this.callback == null )
                {
                    this.callback = this.defaultListener;
                }

                this.callback.onOk();
                this.popupWindow.dismiss();
                break;
        }
    }
}
