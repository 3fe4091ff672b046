/*
 * Builds a full-screen popup menu with a list of buttons, an optional title and a cancel row, and
 * shows it over an anchor view through one shared instance. Callers get the menu through
 * getInstance, which clears the anchor. They then chain setAnchorView, setButtons and setTitle, in
 * that order because setButtons clears the title, and finally call show. setButtons inflates one
 * row per BottomMenuItem, gives each row a fresh view id and records it in a map keyed by that id.
 * onClick closes the menu for the cancel row or the shadow area. For any other row it runs that
 * row's action and closes the menu if the item asks for it.
 */
package com.weibo.e.letsgo.common.tools;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weibo.e.letsgo.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BottomMenu implements View.OnClickListener
{
    /**
     * Created on the first getInstance call and kept for the process, together with its inflated
     * views.
     */
    private static BottomMenu  instance                 = null;
    /**
     * Static, so generated ids keep rising across every setButtons call and never repeat within
     * the process.
     */
    private static int         idCounter                = 1;
    
    /**
     * Keys are a row's view id written as a decimal string; values are BottomMenuButton objects.
     * The map is rebuilt by each setButtons call.
     */
    private Map                buttons                  = null;
    private Context            context                  = null;
    private View               anchorView               = null;

    private View               menuView                 = null;
    /**
     * Public so BottomMenuCancelAction can dismiss the window directly.
     */
    public PopupWindow         popupWindow              = null;
    private LinearLayout       containerLayout          = null;
    private LinearLayout       cancelButton             = null;
    private BottomMenuAction   cancelAction             = null;

    /**
     * 菜单项未设置动作时使用的默认动作（关闭菜单）
     */
    private BottomMenuCancelAction      dismissAction            = null;

    private LinearLayout       dividerLayout            = null;
    private LinearLayout       shadowArea               = null;
    private LinearLayout       titleArea                = null;
    private LinearLayout       cancelButtonWrapper      = null;
    private TextView           titleText                = null;
    private String             title                    = "";
    
    /**
     * Inflates the menu layout once, looks up its parts and routes clicks on the cancel row and
     * the shadow area to this object.
     */
    private BottomMenu(Context context)	// 当前实现为单例模式，所以不允许外部通过调用new来构造对象
    {
        this.context = context.getApplicationContext();
        buttons = new HashMap();
        
        if ( this.menuView == null )
        {
            this.menuView = View.inflate( this.context, R.layout.comp_ios_like_bottom_menu, null );
            
            this.containerLayout = (LinearLayout) this.menuView.findViewById( R.id.ll_ios_like_bottom_menu_container );
            this.cancelButton = (LinearLayout) this.menuView.findViewById( R.id.btn_ios_like_bottom_menu_cancel );
            this.dividerLayout = (LinearLayout) this.menuView.findViewById( R.id.ll_ios_like_bottom_menu_buttons_divider );
            this.shadowArea = (LinearLayout) this.menuView.findViewById( R.id.ll_ios_like_bottom_menu_shadow_area );
            this.titleArea = (LinearLayout) this.menuView.findViewById( R.id.ll_ios_like_bottom_menu_title_area );
            this.cancelButtonWrapper = (LinearLayout) this.menuView.findViewById( R.id.ll_ios_like_bottom_menu_cancel_button_wrapper );
            this.titleText = (TextView) this.menuView.findViewById( R.id.tv_ios_like_bottom_menu_title_text );
            
            this.cancelButton.setOnClickListener( this );
            this.shadowArea.setOnClickListener( this );
            
            // The window fills the screen and takes focus. Closing it happens through the click
            // handlers below and through the row actions.
            this.popupWindow = new PopupWindow( this.menuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            this.popupWindow.setBackgroundDrawable( new BitmapDrawable() );
            this.popupWindow.setFocusable( true );
            this.popupWindow.setTouchable( true );
        }
        
        // Fallback that onClick installs on rows whose action is null. It dismisses the popup.
        this.dismissAction = new BottomMenuCancelAction( this, this );
    }
    
    /**
     * Always resets the anchor to null, so a caller must set a new anchor after each getInstance,
     * or show does nothing. The context is used only on the first call.
     */
    public static BottomMenu getInstance(Context context)
    {
        if ( instance == null )
        {
            instance = new BottomMenu( context.getApplicationContext() );
        }
        
        BottomMenu.instance.setAnchorView( null );
        
        
        return instance;
    }
    
    /**
     * Returns the shared instance rather than this. The two are the same object once getInstance
     * has run.
     */
    public final BottomMenu setAnchorView(View anchor)
    {
        // 只有设置了锚点视图，show方法才会弹出菜单
        this.anchorView = anchor;
        return instance;
    }
    
    /**
     * The title is applied only by show. setButtons resets it to empty, so call this after
     * setButtons or the title will not appear.
     */
    public final BottomMenu setTitle(String title)
    {
        this.title = title;
        return instance;
    }
    
    /**
     * Rebuilds the rows from scratch. It clears the title, the id map and the container, then
     * inflates one row per item in list order. Every element must be a BottomMenuItem, or the cast
     * throws ClassCastException. An empty list leaves no rows and hides the divider. Each item
     * object is changed in place: its new id is written back into it.
     */
    public final BottomMenu setButtons(List items)
    {
        /**
         * 本方法接收一个List作为参数
         * 该List中应包含若干BottomMenuItem对象，用以设置菜单显示的文字/每个按钮控件的样式/说明每个菜单项被选择后执行的动作(BottomMenuAction对象) 
         */
        int i = 1;
        this.title = "";
        this.buttons.clear();
        this.containerLayout.removeAllViews();
        BottomMenuButton menuButton = null;
        
        for ( Iterator iterator = items.iterator(); iterator.hasNext(); )
        {
            BottomMenuItem item = (BottomMenuItem) iterator.next();
            // The constructor installs a dismissing action, but that action is replaced below by
            // item.action, which may be null.
            menuButton = new BottomMenuButton( this, this.instance );
            menuButton.view = View.inflate( this.context, R.layout.comp_ios_like_bottom_menu_button, null );
            
            View topBorder = menuButton.view.findViewById( R.id.btn_ios_like_bottom_menu_button_top_border );
            if ( item.showTopBorder )
            {
                topBorder.setVisibility( View.VISIBLE );
            }
            else
            {
                topBorder.setVisibility( View.GONE );
            }
            
            View bottomBorder = menuButton.view.findViewById( R.id.btn_ios_like_bottom_menu_button_bottom_border );
            // i counts rows from 1, so the last row never shows a bottom border even if requested.
            // With three items, rows 1 and 2 show the border when asked; row 3 does not, because i
            // equals size.
            if ( item.showBottomBorder && i < items.size() )
            {
                bottomBorder.setVisibility( View.VISIBLE );
            }
            else
            {
                bottomBorder.setVisibility( View.GONE );
            }
            
            
            TextView buttonText = (TextView) menuButton.view.findViewById( R.id.tv_ios_like_bottom_menu_button_text );
            buttonText.setText( item.text );
            // Zero means no custom color, so the layout's own text color stays. A color whose int
            // value is 0 cannot be requested this way.
            if ( item.textColor != 0 )
            {
                buttonText.setTextColor( item.textColor );
            }

            LinearLayout button = (LinearLayout) menuButton.view.findViewById( R.id.btn_ios_like_bottom_menu_button );

            // 运行时为每个按钮生成一个递增的ID，单击时通过该ID在buttons中找到对应的按钮
            item.id = 2131624141 + ++idCounter;
            // The id just assigned is the fixed base plus the pre-incremented counter. Because
            // idCounter starts at 1, the first row ever built gets base + 2 and the next gets base
            // + 3, continuing across all menus.
            button.setId(item.id);
            button.setOnClickListener( this );
            
            new StringBuilder("fakeId = ").append(item.id);
            
            menuButton.item = item;
            menuButton.action = item.action;
            
            // Stored under the id as a string so that onClick can find it with
            // String.valueOf(view.getId()).
            this.buttons.put( "" + item.id, menuButton );
            this.containerLayout.addView( menuButton.view );

            // Every item overwrites the cancel row's visibility, so the last item's
            // showCancelButton decides it. An empty list leaves the previous setting in place.
            if ( item.showCancelButton )
            {
                this.cancelButtonWrapper.setVisibility( View.VISIBLE );
            }
            else
            {
                this.cancelButtonWrapper.setVisibility( View.GONE );
            }
            
            i++;
        }
        
        if ( items.size() > 0 )
        {
            this.dividerLayout.setVisibility( View.VISIBLE );
        }
        else
        {
            this.dividerLayout.setVisibility( View.GONE );
        }
        
        return instance;
    }
    
    /**
     * Does nothing when there is no anchor or the window is already showing. Otherwise it hides
     * the keyboard, pads the bottom of the menu, fills in or hides the title, and shows the window
     * centered over the anchor's window.
     */
    public final void show()
    {
        if ( this.anchorView != null )
        {
    		KeyboardUtils.hideKeyboard( this.anchorView );

            if ( !this.popupWindow.isShowing() )	// 弹出窗口当前未处于可见状态
            {
                Display display = ( (WindowManager) this.context.getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();

                Point contentPoint = new Point();
                display.getSize( contentPoint );

                Point screenPoint = CommonUtils.getScreenSize( this.context );

                // The padding is the height from CommonUtils.getScreenSize minus the height from
                // Display.getSize. For example, 1920 and 1776 give 144 pixels of bottom padding. A
                // negative difference is clamped to 0.
                int bottomMenuHeightOnHDScreen = screenPoint.y - contentPoint.y;
                
                if ( bottomMenuHeightOnHDScreen < 0 )
                {
                    bottomMenuHeightOnHDScreen = 0;
                }
                
                this.menuView.setPadding( 0, 0, 0, bottomMenuHeightOnHDScreen );

                if ( this.title != null && this.title.length() > 0 )
                {
                    if ( this.titleArea != null && this.titleText != null )
                    {
                        this.titleText.setText( this.title );
                        this.titleArea.setVisibility( View.VISIBLE );
                    }
                }
                else
                {
                    if ( this.titleArea != null && this.titleText != null )
                    {
                        this.titleText.setText( "" );
                        this.titleArea.setVisibility( View.GONE );
                    }
                }
                
                this.popupWindow.showAtLocation( this.anchorView, Gravity.CENTER, 0, 0 );
            }
        }
    }
    
    @Override
    public final void onClick(View view)
    {
        BottomMenuButton button = null;
        // The cancel row and the shadow area close the menu directly. Any other id is looked up in
        // buttons, and an id that is not found is ignored.
        int id = view.getId();

        switch ( id )
        {
            case R.id.btn_ios_like_bottom_menu_cancel:
            case R.id.ll_ios_like_bottom_menu_shadow_area:
                this.popupWindow.dismiss();
                break;
            default:
                if ( this.buttons.containsKey( String.valueOf( id ) ) )
                {
                    button = (BottomMenuButton) this.buttons.get( String.valueOf( id ) );
                    
                    if ( button.action == null )
                    {
                        // The fallback is stored on the button, so later clicks on this row reuse
                        // it.
                        button.action = this.dismissAction;
                    }
                    
                    button.action.onClicked();
                    
                    // When dismissOnClick is false the menu stays open after the action, unless
                    // the action closed it itself, as the fallback does.
                    if ( button.item.dismissOnClick )
                    {
                        this.popupWindow.dismiss();
                    }
                }
        }
    }
}
