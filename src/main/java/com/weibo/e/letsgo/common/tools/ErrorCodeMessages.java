/*
 * Maps server error code strings to localized message text read from the app's string resources.
 * All callers share one instance. getInstance builds it on the first call and returns the same
 * object after that, so only the first context is ever used. The constructor fills the table once
 * with registration codes 101001–101009, login codes 101101–101109 and logout codes 101201–101202.
 * getMessage looks a code up in that table. It returns an empty string for codes that begin with
 * "9" and the default message for any code that is not in the table.
 */
package com.weibo.e.letsgo.common.tools;

import android.content.Context;

import com.weibo.e.letsgo.R;

import java.util.HashMap;

public final class ErrorCodeMessages
{
    /**
     * Created lazily by getInstance and never rebuilt, so the table always reflects the context
     * and resources seen on the first call.
     */
    private static ErrorCodeMessages instance      = null;
    
    /**
     * Raw map from code string to message string. getMessage casts the values back to String.
     */
    private HashMap                  messages      = null;
    
    /**
     * Returned by getMessage for unknown codes and when the table is missing. Nothing in this
     * class assigns it again.
     */
    private String                   defaultMessage = "";
    
    private ErrorCodeMessages(Context context)	// 当前实现为单例模式，所以不允许外部通过调用new来构造对象
    {
        // Member variables initialization
        this.messages = new HashMap();
        
        // With a null context the table stays empty for the life of the process, because the
        // instance is never recreated. Every later lookup then falls through to the default
        // message.
        if ( context != null && messages != null )
        {
            // Each getString call resolves its text once, in the locale active at construction.
            // The stored strings are not refreshed if the locale changes later.
            Context appContext = context.getApplicationContext();
            
            // RegisterUserReturnCode
            this.messages.put( "101001",
                               appContext.getString( R.string.REGISTER_ERROR_CODE_NEED_INVITATION_CODE ) );	// 注册用户时没有提供邀请码
            this.messages.put( "101002",
                               appContext.getString( R.string.REGISTER_ERROR_CODE_INVALID_MOBILE_FORMAT ) );	// 注册用户时手机号码格式错误
            this.messages.put( "101003",
                               appContext.getString( R.string.REGISTER_ERROR_CODE_INVALID_PASSWORD_FORMAT ) );	// 注册用户时密码格式错误
            this.messages.put( "101004",
                               appContext.getString( R.string.REGISTER_ERROR_CODE_INVALID_NICKNAME_FORMAT ) );	// 注册用户时昵称格式错误
            this.messages.put( "101005",
                               appContext.getString( R.string.REGISTER_ERROR_CODE_INVALID_INVITATION_CODE ) );	// 用户提供了一个无效的（不存在的）邀请码
            this.messages.put( "101006",
                               appContext.getString( R.string.REGISTER_ERROR_CODE_FAIL_TO_GET_UID ) );			// 用户注册过程中，为其分配uid时失败
            this.messages.put( "101007",
                               appContext.getString( R.string.REGISTER_ERROR_CODE_FAIL_TO_ADD_USER ) );			// 用户注册过程中，将其加入数据库时失败
            this.messages.put( "101008",
                               appContext.getString( R.string.REGISTER_ERROR_CODE_MOBILE_EXIST ) );					// 用户使用的手机号已存在
            this.messages.put( "101009",
                               appContext.getString( R.string.REGISTER_ERROR_CODE_EXCEPTION_OCCURRED ) );			// 用户注册过程中，出现异常
                               
            // UserLoginReturnCode
            this.messages.put( "101101",
                               appContext.getString( R.string.LOGIN_ERROR_CODE_NEED_MOBILE ) );					// 登录时未提供手机号码
            this.messages.put( "101102",
                               appContext.getString( R.string.LOGIN_ERROR_CODE_INVALID_MOBILE ) );					// 登录时提供的手机号码非法（格式错误）
            this.messages.put( "101103",
                               appContext.getString( R.string.LOGIN_ERROR_CODE_NEED_PASSWORD ) );					// 登录时未提供密码
            this.messages.put( "101104",
                               appContext.getString( R.string.LOGIN_ERROR_CODE_INVALID_PASSWORD ) );				// 登录时提供的密码非法（格式错误）
            this.messages.put( "101105",
                               appContext.getString( R.string.LOGIN_ERROR_CODE_NO_SUCH_USER ) );					// 登录时提供的用户不存在
            this.messages.put( "101106",
                               appContext.getString( R.string.LOGIN_ERROR_CODE_INVALID_USER ) );					// 用户无效（可能已被注销）
            this.messages.put( "101107",
                               appContext.getString( R.string.LOGIN_ERROR_CODE_WRONG_PASSWORD ) );					// 提供的密码不正确
            this.messages.put( "101108",
                               appContext.getString( R.string.LOGIN_ERROR_CODE_CAN_NOT_GET_TOKEN ) );				// 登录成功，但分配令牌时失败    
            this.messages.put( "101109",
                               appContext.getString( R.string.LOGIN_ERROR_CODE_EXCEPTION_OCCURRED ) );				// 登录过程中，出现异常
                               
            // UserLogoutReturnCode
            this.messages.put( "101201",
                               appContext.getString( R.string.LOGOUT_ERROR_CODE_NEED_UID ) );						// 注销时未提供用户
            this.messages.put( "101202",
                               appContext.getString( R.string.LOGOUT_ERROR_CODE_INVALID_UID ) );					// 注销时提供的用户id非法
        }
    }
    
    /**
     * The context argument matters only on the first call. After that the cached instance is
     * returned unchanged.
     */
    public static ErrorCodeMessages getInstance(Context context)
    {
        if ( instance == null )
        {
            instance = new ErrorCodeMessages( context );
        }
        
        return instance;
    }
    
    /**
     * errorCode must not be null, since indexOf is called on it directly. Examples: "101002"
     * returns the invalid-mobile-format text; "900001" returns "" without consulting the table; an
     * unregistered code such as "101010" returns the default message.
     */
    public final String getMessage(String errorCode)
    {
    	// 以9开头的错误码，返回空串
    	if ( errorCode.indexOf( "9" ) == 0 )
    	{
    		return ( "" );
    	}
    	else
    	{
	        // 首先判断messages是否存在，如果没有被正常地初始化或是发生了其它问题，messages可能为null
	        if ( this.messages != null )
	        {
	            // 如果errorCode未被记录在messages中（messages在初始化时有可能发生错误，这里只取出为正确初始化的messages），返回默认消息
	            if ( this.messages.containsKey( errorCode ) )
	            {
	                return ( (String) this.messages.get( errorCode ) );
	            }
	            else
	            {
	                return ( this.defaultMessage );
	            }
	        }
	        else
	        {
	            return ( this.defaultMessage );
	        }
    	}
    }
}
