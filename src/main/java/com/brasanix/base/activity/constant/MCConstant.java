/*
 * Shared constants for the forum app: string keys, fixed image file names, page sizes, local
 * storage paths, and numeric codes for topic, list, notice, poll, gender, user and form-field
 * kinds. As interface fields they are implicitly public, static and final, so every class that
 * uses the interface reads the same values. Many groups reuse the same small integers, so a code
 * only has meaning together with the group it came from.
 */
package com.brasanix.base.activity.constant;

import com.brasanix.forum.android.util.MCLibIOUtil;

public interface MCConstant {

    public static final String VERSION = "1.0.1"; // 版本号
    /**
     * The Discuz version values are strings, "2.0" and "2.5", so they are matched as text, not
     * compared as numbers.
     */
    public final static String MC_DISCUZ_VERSION_20 = "2.0";
    public final static String MC_DISCUZ_VERSION_25 = "2.5";
    // 论坛基础路径
    public static final String BASE_URL = "baseUrl";
    public final static String PIC_GIF = "gif"; // 动态图标

    /**
     * PAGE and PAGE_SIZE are key names, while the three ints below are the sizes themselves: 20 by
     * default, then 50 and 10.
     */
    public static final String PAGE = "page";
    public static final String PAGE_SIZE = "pageSize";
    public final static int DEFAULT_PAGE_SIZE = 20;
    public final static int PAGE_SIZE_50 = 50;// 每次加载元素条数
    public final static int PAGE_SIZE_10 = 10;

    public static final String TOPICMODEL = "topicmodel";
    public final static int BAIKE_TYPE_TOPIC = 1;
    //是否有下一页
    public final static int DATA_HAS_NEXT = 1;

    public static final String TOPIC_ID = "topicId"; // 帖子ID
    public static final String BOARD_ID = "boardId"; // 版块ID

    public static final String USER = "user";
    public static final String ANNOUNCE_ID = "announceId";
    public static final String TAG = "tag";
    public static final String IMAGE_URL = "imageUrl";
    public static final String THUMBNAIL_IMAGE_URL = "thumbnailImageUrl";
    public static final String AID = "aid";
    public static final String ZOOM_MAX_WIDTH = "max_width";
    public static final String REPLY = "reply";
    public static final String USER_TOPIC = "replyTopic";

    public static final String PUBLISH = "publish";

    public static final String INPUT_PATH = "inputPath";
    public static final String OUT_PATH = "outPath";
    public static final String BOARD_NAME = "boardName";
    public static final String BOARD_CONTENT = "boardContent";
    public static final String BOARD_CHILD = "boardChild"; // 板块子版块
    public static final String USER_EMAIL = "email";
    public static final String KEY_WORD = "keyword";
    public static final String REPOR_OBJECT_ID = "oid";
    public static final String REPORT_REASON = "reason";
    public static final String TOPIC_TYPE = "type";
    public static final String SURROUND_TYPE = "surround_type";
    public static final String REPORT_TYPE = "reportType";
    public static final String USER_ID = "userId";
    public static final String CHAT_USER_ID = "chatUserId";
    public static final String CHAT_USER_ICON = "chatUserIcon";
    public static final String CHAT_USER_NICKNAME = "chatUserNickname";
    public static final String USER_NICK_NAME = "nickname";
    public static final String FRIEND_TYPE = "friendType";
    public static final String IS_QUOTE_TOPIC = "isQuoteTopic";
    public static final String TO_REPLYID = "toReplyId";
    public static final String GO_PARAM = "goParam";
    public static final String MESSAGE_TAP = "messageTap";
    public static final String LOCAL = "local";
    public static final String POSTS_USER_LIST = "postsUserList";
    public static final String REPLY_MODEL = "replyModel";
    public static final String IS_MY_FRIENDS = "my_friedns";
    public static final String IS_STAR_HEAR_BEAT_SERVICE = "isStartHeartBeatService";
    public static final String USER_INFO_MODEL = "userInfoModel";
    public static final String LOCATION_MODEL = "locationModel";
    public static final String PHOTO_IMG = "img";
    public static final String PHOTO_LIST = "list";
    public static final String TOPIC_USER_ID = "topicUserId";
    public static final String BLACK_USER_STATUS = "blackUserStatus";
    public static final int SHARE_CONTENT_LENGTH = 140;

    /**
     * These four image file names have no unique part, so two images saved under one name in the
     * same directory replace each other.
     */
    public static final String MOB_ZOOM_FILE_NAME = "brasanix_pic_zoom_img.jpg";
    public static final String MOB_COMPRESS_FILE_NAME = "brasanix_gallery_compress_img.jpg";
    public static final String MOB_SELECTED_FILE_NAME = "brasanix_gallery_selected_img.jpg";
    public static final String MOB_CAMERA_FILE_NAME = "brasanix_gallery_camera_img.jpg";

    public static final String SELECT_BOARD_NAME = "select_board_name";
    public static final String UPDATE_PUBLISH = "update_publish";
    public static final String UPDATE_REPLY = "update_reply";
    public static final String PAGE_FROM = "pageFrom";

    public static final String PHPWIND = "phpwind";
    public static final String DISCUZ = "discuz";
    // 话题贴
    public static final int NORMAL_TOPIC = 1;
    /**
     * NORMAL_TOPIC and SURROUND_TOPIC are both 1, and POLL_TOPIC is 3, the same as
     * PUBLISH_POLL_TYPE further down, so these kinds cannot be told apart by value alone.
     */
    public static final int POLL_TOPIC = 3;
    public static final int SURROUND_TOPIC = 1;
    public static final String ESSENCE_TOPIC = "essence";
    public static final String TOP_TOPIC = "top";

    public static final int TOPIC_TYPE_CONSTANCE = 1;
    public static final int REPLY_TYPE_CONSTANCE = 2;
    public static final int USER_TYPE_CONSTANCE = 3;

    /**
     * List filters run from 0 to 3 with ALL_TOPIC_LIST at 0, and the declaration order does not
     * follow the numeric order.
     */
    public static final int NEW_TOPIC_LIST = 1;
    public static final int ALL_TOPIC_LIST = 0;
    public static final int ENNESCE_TOPIC_LIST = 2;
    public static final int TOP_TOPIC_LIST = 3;

    // 消息提醒类型
    public static final int REPLY_NOTICE_ID = 0;
    public static final int AT_NOTICE_ID = 1;
    public static final int MSG_NOTICE_ID = 2;

    public final static int SIGN_PERM = 0x1; // 签约权限

    // 请求 刷新加载状态
    public static final int REFRESH = 0x1; // 刷新

    // 请求 加载状态
    public static final int LOAD_NEW_STATE = 0x1; // 加载新数据
    /**
     * New data is 1 and cached data is 2; REFRESH above is also 1.
     */
    public static final int LOAD_CACHE_STATE = 0x2; // 加载老缓存数据

    // 显示头像获取数据的标识
    public final static int FLAG_USER_FRIENDS_STATUS = 0x0; // 显示好友动态
    /**
     * The flags 0x0, 0x1 and 0x2 are written in hex but equal 0, 1 and 2.
     */
    public final static int FLAG_RECOMMEND_USER_STATUS = 0x1; // 显示用户粉儿
    public final static int FLAG_SURROUND_USER_STATUS = 0x2; // 显示的用户僵尸,不用

    // 黑名单状态
    public final static int BLACK_STATE = 0x1; // 黑名单状态
    public final static int UN_BLACK_STATE = 0x0; // 不是黑名单状态

    // 举报时的类型
    public final static int USER_REPLY_TOPIC_ID = 0;
    public final static int USER_PUBLISH_TOPIC_ID = 1;
    public final static int USER_FAVORITE_TOPIC_ID = 2;
    public final static int USER_SURROUND_TOPIC_ID = 3;

    // 帖子回复 选中回复帖子的状态
    public final static int TOPIC_OR_REPLY_DELETE = 0x01;
    /**
     * Delete is 0x01 and update is 0x05, so the two values are not consecutive.
     */
    public final static int TOPIC_OR_REPLY_UPDTE = 0x05;

    // 投票帖
    public static final int POLL_TYPE_SINGLE = 0x01;// 单选
    public static final int POLL_TYPE_DOUBLE = 0x02;// 多选
    public static final int POLL_VISIBLE = 0; // 投票隐藏
    public static final int POLL_INVISIBLE = 1; // 投票显示
    /**
     * NOT_POLL is 2 and DEAD_POLL is 3, while POLLED is 1, the same value as POLL_INVISIBLE.
     */
    public static final int NOT_POLL = 2;
    public static final int DEAD_POLL = 3;
    public static final int POLLED = 1;
    /**
     * Not a compile-time constant: it is computed once, when the interface is initialized, by
     * adding a fixed amount to System.currentTimeMillis(), so each run of the process gets a
     * different value measured from that moment.
     */
    public static final long POLL_DEADLINE = 1187194880 + System.currentTimeMillis();

    /**
     * Gender has two codes for none, -1 for GENDER_NONE and 0 for GENDER_DESCUZ_NONE, while male
     * is 1 and female is 2.
     */
    public final static int GENDER_NONE = -1;
    public final static int GENDER_DESCUZ_NONE = 0;
    public final static int GENDER_MALE = 1;
    public final static int GENDER_FEMALE = 2;

    // 未删除
    public final static int USER_NORMAL = 1;
    // 用户删除状态
    public final static int USER_DELETED = -1;

    // 用户隐藏状态
    public final static int USER_HIDDEN = 0;
    // 用户匿名
    public final static int USER_ANONYMITY = 0;
    // 用户粉
    public final static int USER_FOLLOW = 2;
    // 用户粉儿
    public final static int USER_FAN = 1;

    // 在线状态
    public final static int USER_ONLINE = 1;

    /**
     * FIND_FRIEND is 3, the same as USER_TYPE_CONSTANCE. Among the user codes above, USER_HIDDEN
     * and USER_ANONYMITY share 0, and USER_NORMAL, USER_FAN and USER_ONLINE share 1.
     */
    public static final int FIND_FRIEND = 3;

    // 等级显示
    public static final int LEVEL_NOW = 0;
    public static final int LEVEL_NOWRAP = 1;

    /**
     * Form field kinds run from 1 to 7; SELECT_BOARD below is 4, the same as SELECT.
     */
    public static final int TEXT = 1;
    public static final int RADIO = 2;
    public static final int CHECKBOX = 3;
    public static final int SELECT = 4;
    public static final int TEXTAREA = 5;
    public static final int IMAGE = 6;
    public static final int MULTIPLE_CHOICE = 7;
    public final static int SELECT_BOARD = 0x4;
    /**
     * The two negative values mark loading and failure, and 0 marks success.
     */
    public static final int SEND_MESSAGE_LOADING = -1;
    public static final int SEND_MESSAGE_FAIL = -2;
    public static final int SEND_MESSAGE_SUCC = 0;
    // 需要手机拍照
    public final static int TAKE_PHOTO = 0x1;
    // 手机本地相册获取
    public final static int LOCAL_PHOTO = 0x2;

    // 查看大图
    public final static int ZOOM_PHOTO = 0x3;

    // 分类主题贴与普通贴分离
    public static final int CLASSFIY_TOPIC = 0x2;

    public static final int PERM_CAN_DO = 0x1;// 有权限

    public static final int MUSTREQUIRED = 0x1;// 必填项
    /**
     * The classification modes are 0, 1 and 2, and the common classification uses the id -1.
     */
    public static final int CLASSIFICATION_MODLE_OF_COMMON = 0x0;// 普通分类
    public static final int CLASSIFICATION_MODLE_OF_TYPE = 0x1;// 多类型  分类
    public static final int CLASSIFICATION_MODLE_OF_TOP = 0x2;// 置顶 分类
    public static final int CLASSIFICATION_MODLE_OF_COMMON_ID = -1;// 普通分类id
    public static final String CLASSFICATION_MODEL_TYPE_LIST_STR = "classficationModelTypeListStr";

    // 当前种类
    public final static int MORE = 2; // 更多
    /**
     * MORE and SURROUND_USER are both 2.
     */
    public final static int SURROUND_USER = 2; // 僵尸 显不显示,先屏蔽
    
    public final static int ISDATEYAPE = 1; //期限贴
    public final static int PUBLISH_POLL_TYPE = 3; // 发表时投票帖类型

    public final static int SEARCH_KEYWORD_MAX_NUM = 10; // 搜索时最多显示热搜关键字的数量
    public final static String RICH_IMAGE_LIST = "richImageList"; //附件

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public final static long DAY_TIME = 86400000;

    /*
     * 本地存储的路径
     */
    public final static String LOCAL_POSITION_DIR = MCLibIOUtil.FS + "brasanix" + MCLibIOUtil.FS
            + "forum" + MCLibIOUtil.FS + "imageCache" + MCLibIOUtil.FS;
    /**
     * Both paths are built from MCLibIOUtil.FS and start and end with it. With "/" as FS, the
     * image cache path is "/brasanix/forum/imageCache/", so a file name can be appended directly.
     */
    public final static String LOCAL_PUBLISH_POSITION_DIR = MCLibIOUtil.FS + "brasanix"
            + MCLibIOUtil.FS + "forum" + MCLibIOUtil.FS + "publish" + MCLibIOUtil.FS;

}
