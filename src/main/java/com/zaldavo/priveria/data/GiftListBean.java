/*
 * Mutable holder for one gift definition: descriptive texts, animation speed, display and tag
 * codes, two version numbers, status, image and file paths, price and point values, type,
 * duration, sort order and two client-side flags. Every field has a plain getter and setter with
 * no validation, so the meanings attached to the numeric codes are not enforced here and any int
 * can be stored.
 */
package com.zaldavo.priveria.data;

public class GiftListBean {
    private String intro;//": "粑粑好厉害~~小鸽子都不理你！",         //礼物描述
    private String slogan;//": "不理你",                           //用来显示在巨型礼物上的语句
    private int speed;//": 800,                                   //动画播放速度
    private int push_all;//"(push_all)": 1,                       //跑道
    // 是否弹窗：0默认不弹窗，没有跑道动画,IMG(GIF)静态图礼物跑道,IMG(GIF)动态图礼物跑道,一般载动图礼物跑道,普通礼物跑道,
    private int gift_flag;//"(flag)": 5,
    /**
     * 礼物标签（适合用于区分不同途径获取的礼物，这个值由礼物活动/等级礼物产生的道具才有，其他默认是0）
     * 0 无
     * 1 等级礼物
     * 2 系统礼物（包含坐骑，注意不是靠系统消息发放的）
     * 3 [等级赠送]
     * 4 [系统赠送]（系统发送的礼包功能，客户端赠送功能）
     * 5 [包裹（官方礼物）]
     * 6 [包裹（等级特权礼物）]
     * 7 [包裹（贵族特权礼物）]
     * 8 [包裹（客户端赠送）]
     * 9 [贵族赠送，特权，传奇特权（座驾，铭牌）]
     * 10 [主播勋章]
     */
    private int gift_tag;//": 6,
    /**
     * 当一个礼物发生更新（修改，包括删除）时，请保存这个版本号
     * 来对比这个字段，只有返回的版本号大于存储的版本号时，再进行更新
     */
    private long total_version;
    /**
     * The per-gift version below and total_version above are both stored, but this class never
     * compares them; a caller applying the update rule would, for example, replace a stored 3 when
     * 4 arrives and keep it when 3 arrives again.
     */
    private int status;//                                         //礼物状态[1启用0关闭]
    private String gift_lite;//礼物沉排缩略图
    private int point;//": 0                                      //豆豆点
    private String img;
    private int price;//": 5                                      //正常显示G点
    private String gift_file;
    /**
     * id and gift_id are separate ints; nothing copies one into the other, so a lookup keyed on
     * one will not see a value set only on the other.
     */
    private int id;
    private long version;//版本号
    private int type;//礼物法际类型【1计数器礼物0一般礼物2私密礼物】
    private long time;//持续秒数
    private String title;
    private String img_gray;
    /**
     * num and bid are longs while price and point are ints, so the two pairs have different
     * ranges.
     */
    private long num;//加给用户G点
    private long bid;
    private int sort;//排序
    private String exp;//": "送给主播增加500经验",
    private int gift_id;//礼物ID
    /**
     * isCheck is a boxed Boolean started at false, so a new instance reads false rather than null.
     */
    private Boolean isCheck = false;
    private int room_flag;//￥"(room_flag)": 0,                     //房间标签 0无1房管2主播3特权4守卫
    /**
     * isClover is a primitive boolean defaulting to false; its accessors are named isClover() and
     * setClover(boolean).
     */
    private boolean isClover;
    public int getRoom_flag() {
        return room_flag;
    }

    public void setRoom_flag(int room_flag) {
        this.room_flag = room_flag;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public long getBid() {
        return bid;
    }

    public void setBid(long bid) {
        this.bid = bid;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }


    public int getPush_all() {
        return push_all;
    }

    public void setPush_all(int push_all) {
        this.push_all = push_all;
    }

    public int getGift_flag() {
        return gift_flag;
    }

    public void setGift_flag(int gift_flag) {
        this.gift_flag = gift_flag;
    }

    public int getGift_tag() {
        return gift_tag;
    }

    public void setGift_tag(int gift_tag) {
        this.gift_tag = gift_tag;
    }

    public long getTotal_version() {
        return total_version;
    }

    public void setTotal_version(long total_version) {
        this.total_version = total_version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGift_lite() {
        return gift_lite;
    }

    public void setGift_lite(String gift_lite) {
        this.gift_lite = gift_lite;
    }


    public void setPoint(int point) {
        this.point = point;
    }

    public int getPoint() {
        return point;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void setGift_file(String gift_file) {
        this.gift_file = gift_file;
    }

    public String getGift_file() {
        return gift_file;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Because the parameter is boxed, null is accepted, and a later getIsCheck() used as a plain
     * boolean would then throw NullPointerException on unboxing.
     */
    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    public Boolean getIsCheck() {
        return isCheck;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getImg_gray() {
        return img_gray;
    }

    public void setImg_gray(String img_gray) {
        this.img_gray = img_gray;
    }

    public boolean isClover() {
        return isClover;
    }

    public void setClover(boolean clover) {
        isClover = clover;
    }

}
