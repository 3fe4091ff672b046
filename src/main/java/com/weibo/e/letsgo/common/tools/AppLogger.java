/*
 * Configures logback in code to write every log event to a rolling file on external storage, and
 * provides logError for writing error lines. The single instance is built when the class loads.
 * Its constructor resets the logger context first, which discards any earlier logback
 * configuration. Files roll over each day and again whenever a file reaches the size limit, and
 * thirty days of history are kept.
 */
package com.weibo.e.letsgo.common.tools;

import android.os.Environment;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppLogger {
    private static AppLogger instance = new AppLogger();
    private Logger logger = null;
    private String logDirectory = "";
    private String logFileName = "";
    private String logFileNamePattern = "";
    private String logPattern = "";

    private AppLogger() {

        this.logDirectory = Environment.getExternalStorageDirectory().getPath() + "/letsgo/log";
        this.logFileName = "app.log";
        // %d{yyyyMMdd} puts the day into archived file names, and %i numbers the size-based splits
        // within one day, giving app.<day>.0.log, app.<day>.1.log and so on.
        this.logFileNamePattern = "app.%d{yyyyMMdd}.%i.log";
        // Each line holds the level padded to five characters, a millisecond timestamp and the
        // message, separated by "|".
        this.logPattern = "%-5level|%d{yyyy-MM-dd HH:mm:ss.SSS}|%msg%n";

        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();

        // 必须先调用reset
        loggerContext.reset();

        RollingFileAppender rollingFileAppender = new RollingFileAppender();
        rollingFileAppender.setAppend( true );
        rollingFileAppender.setContext( loggerContext );
        rollingFileAppender.setFile( this.logDirectory + "/" + this.logFileName );

        TimeBasedRollingPolicy rollingPolicy = new TimeBasedRollingPolicy();
        rollingPolicy.setFileNamePattern( this.logDirectory + "/" + this.logFileNamePattern );

        // 最多保留30天的历史日志
        rollingPolicy.setMaxHistory( 30 );
        rollingPolicy.setParent( rollingFileAppender );
        rollingPolicy.setContext( loggerContext );

        /** 按日期命名日志文件，并在文件大小到达设定值时滚动 */
        SizeAndTimeBasedFNATP timingPolicy = new SizeAndTimeBasedFNATP();
        // 10240KB is 10 MB per file before the %i index moves to the next number.
        timingPolicy.setMaxFileSize( "10240KB" );
        rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy( timingPolicy );

        // 启动滚动策略
        rollingPolicy.start();

        rollingFileAppender.setRollingPolicy( rollingPolicy );

        PatternLayoutEncoder patternLayoutEncoder = new PatternLayoutEncoder();
        patternLayoutEncoder.setPattern( logPattern );
        patternLayoutEncoder.setContext( loggerContext );
        patternLayoutEncoder.start();

        rollingFileAppender.setEncoder( patternLayoutEncoder );

        // 启动处理
        rollingFileAppender.start();

        // 为logger指定appender对象
        ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger( Logger.ROOT_LOGGER_NAME );
        // TRACE on the root logger sends every level from every logger to this file.
        rootLogger.setLevel( Level.TRACE );
        rootLogger.addAppender( rollingFileAppender );

        this.logger = LoggerFactory.getLogger( AppLogger.class );
    }

    /**
     * Logs the message at error level with an "L|" prefix. Any exception thrown while logging is
     * swallowed, so callers never see one.
     */
    public static void logError(String errorMsg) {
        if ( instance == null ) {
            instance = new AppLogger();
            instance.logger = LoggerFactory.getLogger( AppLogger.class );
        }

        try {
            instance.logger.error( "L|" + errorMsg );
        } catch ( Exception e ) {
        }
    }
}
