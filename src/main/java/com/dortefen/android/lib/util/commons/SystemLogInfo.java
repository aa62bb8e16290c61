package com.dortefen.android.lib.util.commons;

/**
 * 类描述：日志信息 的一些属性
 * 
 */
public class SystemLogInfo {

    /**
     * 渠道号
     */
    private String groupcode;

    /**
     * SDK平台版本
     */
    private String version;

    /**
     * Android平台版本
     */
    private String asv;

    /**
     * Android设备号
     */
    private String imei;

    /**
     * Android手机型号
     */
    private String asm;

    /**
     * 用户自行绑定的ID
     */
    private String userId;

    /**
     * 经度
     */
    private String lgit;

    /**
     * 纬度
     */
    private String lait;

    /**
     * 地址
     */
    private String loaddr;

    /**
     * 省
     */
    private String loprov;

    /**
     * 市
     */
    private String locity;

    /**
     * 城市ID
     */
    private String loid;

    /**
     * 渠道名称
     */
    private String cname;

    /**
     * sid字段
     */
    private String sid;

    /**
     * 屏幕分辨率
     */
    private String dimension;

    /**
     * 应用唯一标识
     */
    private String auid;

    /**
     * 产品名称
     */
    private String af;

    /**
     * 产品版本
     */
    private String produceversion;

    /**
     * Android应用版本名称
     */
    private String asid;

    /**
     * 在线/离线(onlie: 在线/ offline:离线)
     */
    private String abt;

    /**
     * 获取sid
     * 
     * @return String sid
     */
    public String getSid() {
        return sid;
    }

    /**
     * 获取屏幕分辨率
     * 
     * @return String 屏幕分辨率
     */
    public String getDimension() {
        return dimension;
    }

    /**
     * 设置屏幕分辨率
     * 
     * @param dimension
     *            屏幕分辨率
     */
    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    /**
     * 获取应用唯一标识
     * 
     * @return String 应用唯一标识
     */
    public String getAuid() {
        return auid;
    }

    /**
     * 设置引用唯一标识
     * 
     * @param auid
     *            应用唯一标识
     */
    public void setAuid(String auid) {
        this.auid = auid;
    }

    /**
     * 获取产品名称
     * 
     * @return String 产品名称
     */
    public String getAf() {
        return af;
    }
    
    /**
     * 设置产品名称
     * 
     * @param af
     *            产品名称
     */
    public void setAf(String af) {
        this.af = af;
    }

    /**
     * 获取产品版本号
     * 
     * @return String 产品版本号
     */
    public String getProduceversion() {
        return produceversion;
    }
    
    /**
     * 设置产品版本号
     * 
     * @param produceversion
     *            产品版本号
     */
    public void setProduceversion(String produceversion) {
        this.produceversion = produceversion;
    }

    /**
     * 获取渠道号
     * 
     * @return String 渠道号
     */
    public String getGroupcode() {
        return groupcode;
    }
    
    /**
     * 设置渠道号
     * 
     * @param groupcode
     *            渠道号
     */
    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }
    
    /**
     * 获取应用版本号
     * 
     * @return String 应用版本号
     */
    public String getAsid() {
        return asid;
    }

    /**
     * 设置应用版本号
     * 
     * @param asid
     *            应用版本号
     */
    public void setAsid(String asid) {
        this.asid = asid;
    }

    /**
     * 获取在线/离线
     * 
     * @return String 在线/离线
     */
    public String getAbt() {
        return abt;
    }

    /**
     * 设置在线/离线
     * 
     * @param abt
     *            在线/离线
     */
    public void setAbt(String abt) {
        this.abt = abt;
    }

    /**
     * 设置sid
     * 
     * @param sid
     *            sid
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * 获取设备ID
     * 
     * @return String 获取设备ID
     */
    public String getImei() {
        return imei;
    }

    /**
     * 设置设备ID
     * 
     * @param imei
     *            设备ID
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * 获取SDK版本号
     * 
     * @return String 获取SDK版本号
     */
    public String getVersion() {
        return version;
    }

    /**
     * 设置SDK版本号
     * 
     * @param version
     *            SDK版本号
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 获取Android平台版本
     * 
     * @return String Android平台版本
     */
    public String getAsv() {
        return asv;
    }

    /**
     * 设置Android平台版本
     * 
     * @param asv
     *            Android平台版本
     */
    public void setAsv(String asv) {
        this.asv = asv;
    }

    /**
     * 获取手机型号
     * 
     * @return String 获取手机型号
     */
    public String getAsm() {
        return asm;
    }

    /**
     * 设置手机型号
     * 
     * @param asm
     *            手机型号
     */
    public void setAsm(String asm) {
        this.asm = asm;
    }

    /**
     * 获取城市ID
     * 
     * @return String 获取城市ID
     */
    public String getLoid() {
        return loid;
    }

    /**
     * 设置城市ID
     * 
     * @param loid
     *            城市ID
     */
    public void setLoid(String loid) {
        this.loid = loid;
    }

    /**
     * 获取经度数据
     * 
     * @return String 获取经度数据
     */
    public String getLgit() {
        return lgit;
    }

    /**
     * 设置经度数据
     * 
     * @param lgit
     *            经度数据
     */
    public void setLgit(String lgit) {
        this.lgit = lgit;
    }

    /**
     * 获取纬度数据
     * 
     * @return String 获取纬度数据
     */
    public String getLait() {
        return lait;
    }

    /**
     * 设置纬度数据
     * 
     * @param lait
     *            纬度数据
     */
    public void setLait(String lait) {
        this.lait = lait;
    }

    /**
     * 获取地址
     * 
     * @return String 获取地址
     */
    public String getLoaddr() {
        return loaddr;
    }

    /**
     * 设置地址
     * 
     * @param loaddr
     *            地址
     */
    public void setLoaddr(String loaddr) {
        this.loaddr = loaddr;
    }

    /**
     * 获取省份
     * 
     * @return String 获取省份
     */

    public String getLoprov() {
        return loprov;
    }

    /**
     * 设置省份
     * 
     * @param loprov
     *            省份
     */
    public void setLoprov(String loprov) {
        this.loprov = loprov;
    }

    /**
     * 获取城市
     * 
     * @return String 获取城市
     */
    public String getLocity() {
        return locity;
    }

    /**
     * 设置城市
     * 
     * @param locity
     *            城市
     */
    public void setLocity(String locity) {
        this.locity = locity;
    }

    /**
     * 获取指定用户的ID
     * 
     * @return String 获取指定用户的ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 设置用户的ID
     * 
     * @param userId
     *            用户的ID
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    /**
     * 获取市场渠道名称
     * 
     * @return String 获取渠道名
     */
    public String getCname() {
        return cname;
    }

    /**
     * 设置市场渠道名称
     * 
     * @param cname
     *            市场渠道名称
     */
    public void setCname(String cname) {
        this.cname = cname;
    }

}
