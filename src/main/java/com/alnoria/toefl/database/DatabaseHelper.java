/*
 * Owns the app's single SQLite file, TPO.db. On first open it creates every table listed in
 * tableInfo. On a version change it re-runs those create statements, drops a fixed set of old
 * tables and adds two columns to listenvoca for some old versions. getInstance builds the one
 * shared helper, and the data-access classes in this package ask it for readable or writable
 * handles. openDatabase and closeDatabase add a counted open and close on top, so each
 * openDatabase call must be matched by exactly one closeDatabase call.
 */
package com.alnoria.toefl.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance under the class lock. Because the constructor is private,
     * every instance method runs on this same object.
     */
    private static DatabaseHelper instance;
    private static final String TAG = "DatabaseHelper";
    /**
     * File name passed to SQLiteOpenHelper. Changing it makes the app open a new, empty database
     * file instead of the existing one.
     */
    static String DBNAME = "TPO.db";
    /**
     * Schema version. When it is higher than the stored version, the next handle request runs
     * onUpgrade with the stored value as oldVersion; a database last opened at 25 gets
     * onUpgrade(db, 25, 38).
     */
    private static Integer VERSION = 38;
    //打卡原文表
    public static final String TABLE_READAFTERNEW = "readafternew";
    //打卡复述表
    public static final String TABLE_RETELLNEW = "retellnew";
    //听指点内容表
    public static final String TABLE_LISTENVOCAWORD = "listenvocaWord";
    //下载id表
    public static final String TABLE_AUDIO = "audio";
    //批改内容表
    public static final String TABLE_PIGAI = "pigai";
    //词汇表
    public static final String TABLE_COCABULARYTABLE = "cocabularyTable";
    //修改时间表
    public static final String TABLE_UPDATEAUDIOFILES = "updateaudiofiles";
    public static final String TABLE_LIVEMICROHISTABLE = "liveMicroHisTable";
    //历史记录表(每日解析、词库、语法、口语练)
    public static final String TABLE_HISTORY = "history";
    //听指点表
    public static final String TABLE_LISTENVOCA = "listenvoca";
    //录音下载表
    public static final String TABLE_RECORDDOWNLOAD="Recorddownload";
    //每日解析语法fragment
    public static final String TABLE_GRAMMAR = "grammar";
    //词汇听写完成成绩表
    public static final String TABLE_MEMORY_PASSAGE_SCORE = "memory_passage_score";
    //搜索历史表
    public static final String TABLE_SEARCHHISTORY = "searchHistory";
    //记录下载视频的表
    public static final String TABLE_VIDEO_DOWNLOAD_INFO = "videodownloadinfo";

    /**
     * Handle shared by openDatabase and closeDatabase. It is set when the counter goes from 0 to 1
     * and closed when the counter returns to 0.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Number of openDatabase calls not yet matched by a closeDatabase call.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    DatabaseHelper DBHelper;

    /**
     * Create statements, run in array order by both onCreate and onUpgrade. Each uses if not
     * exists, so running them again leaves existing tables and their rows unchanged and only adds
     * missing tables. PigaiDao.findAll reads pigai columns by position, so the column order in the
     * pigai statement matters.
     */
    private String tableInfo[] = {
            "create table if not exists " + TABLE_PIGAI + " (_id integer primary key autoincrement,question_id varchar(20),question_answer varchar(5000),time varchar(50),token varchar(100),audiolength integer,type integer,number integer)",
            "create table if not exists " + TABLE_AUDIO + " (_id integer primary key autoincrement,audioname varchar(50),flag varchar(10))",
            "create table if not exists " + TABLE_READAFTERNEW + " (_id integer primary key autoincrement,group_id integer,number integer,audio varchar(5000),textcolor varchar(5000),passOrNot integer,user_id integer)",
            "create table if not exists " + TABLE_COCABULARYTABLE + " (_id integer primary key autoincrement,voca_id varchar(200),prompt varchar(200),value varchar(200),symbols varchar(200),url varchar(200),explanation varchar(200),answer_a varchar(200),answer_b varchar(200),answer_c varchar(200),answer_d varchar(200),flag varchar(200),wordsGroup varchar(200),questionId varchar(200))",
            "create table if not exists " + TABLE_LIVEMICROHISTABLE + " (_id integer primary key autoincrement,label varchar(50),id int,title varchar,icon varchar,type int,descrpiton varchar,series_title varchar(200))",
            "create table if not exists " + TABLE_HISTORY + " (_id integer primary key autoincrement,user_id varchar(20),time integer,module varchar(20),detail varchar(50))",
            "create table if not exists " + TABLE_LISTENVOCA + " (_id integer primary key autoincrement,name varchar(20),group_id integer,downUrl varchar(200),type integer,rightRate varchar(50),user_id varchar(50),wrongid varchar(200),speed varchar(50),group_level varchar(10))",
            "create table if not exists " + TABLE_LISTENVOCAWORD + " (_id integer primary key autoincrement,id integer,rightChoose varchar(10),chooseA varchar(100),chooseB varchar(100),chooseC varchar(100),chooseD varchar(20),group_id integer,type integer,rightorwrong integer,titlenumber integer,topic varchar(100),user_id varchar(50))",
            "create table if not exists " + TABLE_RECORDDOWNLOAD + " (_id integer primary key autoincrement,name varchar(50),flag integer,path varchar(200))",
            "create table if not exists " + TABLE_RETELLNEW + " (_id integer primary key autoincrement,group_id integer,number integer,audio varchar(5000),textcolor varchar(5000),passOrNot integer,user_id integer)",
            "create table if not exists " + TABLE_GRAMMAR + " (_id integer primary key autoincrement,user_id varchar(20),origin varchar(20),group_id integer,gid varchar(20),passage varchar(5000))",
            "create table if not exists " + TABLE_MEMORY_PASSAGE_SCORE + " (_id integer primary key autoincrement,user_id varchar(20),item varchar(20),score varchar(20))",
            "create table if not exists " + TABLE_SEARCHHISTORY+"(_id integer primary key autoincrement,user_id varchar(20),content varchar(300),date long,module varchar(30))",
            "create table if not exists " + TABLE_VIDEO_DOWNLOAD_INFO + "(_id integer primary key autoincrement," +
                    "user_id varchar(20)," +
                    "title varchar," +//标题
                    "progress integer," +//进度
                    "progress_text varchar," +//展示的进度文本
                    "status integer," + //状态
                    "create_time datetime," + //创建时间
                    "definition integer," + //清晰度
                    "video_id long," + //视频id
                    "cc_id varchar," + //视频cc id
                    "video_class_name varchar," + //视频班级名称
                    "video_class_img varchar," + //视频班级图片
                    "watch_purview varchar," + //观看权限
                    "video_size long," + //视频大小
                    "video_course_name varchar," + //视频课程名称
                    "video_course_id varchar," + //视频课程id
                    "is_new integer" + //新旧版本课程
                    ")",
    };

    /**
     * Old table names dropped on every upgrade. The if exists clause stops a statement from
     * failing when its table was never created or is already gone.
     */
    private String dropTableCollection2 = "drop table if exists collection2";
    private String dropTableYuce = "drop table if exists yuce";
    private String dropTableScore = "drop table if exists score";
    private String dropTableTpo = "drop table if exists tpo";
    private String dropTableTpolearn = "drop table if exists tpolearn";
    private String dropTableRetell = "drop table if exists retell";
    private String dropTablereadafter = "drop table if exists readafter";
    private String dropTableRetell1 = "drop table if exists retell1";
    private String dropTableretellWord = "drop table if exists retellWord";
    private String dropTableretelllist = "drop table if exists retelllist";
    private String dropTableretelldeblocking = "drop table if exists retelldeblocking";
    /**
     * updateaudiofiles has a name constant but no create statement, so after any upgrade the table
     * does not exist.
     */
    private String dropTableUpdateaudiofiles = "drop table if exists " + TABLE_UPDATEAUDIOFILES;


    /**
     * Private, so only getInstance can build the helper. It is tied to the application context
     * rather than to any single screen.
     */
    private DatabaseHelper() {
        super(GlobalApplication.getInstance().getApplicationContext(), DBNAME, null, VERSION);
    }

    /**
     * Runs once, on the first handle request for a database file that does not exist yet, and
     * creates every table in tableInfo in array order.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "size=" + "onCreate");
        int size = tableInfo.length;
        for (int i = 0; i < size; i++) {
            db.execSQL(tableInfo[i]);
        }
    }

    /**
     * Runs when the stored version is lower than VERSION, inside the first handle request after
     * the version is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.i(TAG, "onUpgrade");

        // Creating missing tables first means a database from any older version holds the full
        // current set of tables before the drops and alters below run.
        int size = tableInfo.length;
        for (int i = 0; i < size; i++) {
            db.execSQL(tableInfo[i]);
        }

        //每次数据库版本更新则删除下列旧表
        db.execSQL(dropTableCollection2);
        db.execSQL(dropTableYuce);
        db.execSQL(dropTableScore);
        db.execSQL(dropTableTpo);
        db.execSQL(dropTableTpolearn);
        db.execSQL(dropTableRetell);

        db.execSQL(dropTablereadafter);
        db.execSQL(dropTableRetell1);
        db.execSQL(dropTableretellWord);
        db.execSQL(dropTableretelllist);
        db.execSQL(dropTableretelldeblocking);
        db.execSQL(dropTableUpdateaudiofiles);
        // The create loop leaves an existing listenvoca table as it was, so these two columns are
        // added here only when the stored version was 24, 25 or 26. Databases upgraded from any
        // other version get no alter.
        if (oldVersion == 24 || oldVersion == 25 || oldVersion == 26) {
            db.execSQL("alter table " + TABLE_LISTENVOCA + " add column speed varchar(50)");
            db.execSQL("alter table " + TABLE_LISTENVOCA + " add column group_level varchar(10)");
        }

    }

    /**
     * Delegates to SQLiteOpenHelper.close, which closes whatever handle the helper has open,
     * including the one handed out by openDatabase.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * Returns a writable handle without changing mOpenCounter, so calls to it sit outside the
     * openDatabase and closeDatabase counting.
     */
    public SQLiteDatabase open() {
        return instance.getWritableDatabase();
    }

    /**
     * Synchronized on the class, so two threads making the first call together still share one
     * helper.
     */
    public static synchronized DatabaseHelper getInstance() {
       if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    /**
     * Only the first caller, which moves the counter from 0 to 1, opens the database; later
     * callers get the same mDatabase. For example, three calls leave the counter at 3 with one
     * handle shared by all three callers.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = instance.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Only the call that brings the counter back to 0 closes mDatabase. With the counter at 3, the
     * first two calls do nothing and the third one closes the handle.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();

        }
    }

}
