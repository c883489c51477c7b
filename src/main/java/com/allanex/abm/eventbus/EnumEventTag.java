package com.allanex.abm.eventbus;

//APP内部通用事件总线 增加新事件在所有事件尾部增加
public enum EnumEventTag {

    /**
     * The ordinal is the event id, and valueOf(int) maps it back. Only append new tags at the end,
     * and never reorder or delete any.
     */
    EXIT_APP,
    /**
     * 登录成功
     */
    LOGIN_SUCCESS,
    /**
     * 切换账号
     */
    CHANGE_ACCOUNT,
    /**
     * 注销登录状态
     */
    LOGOUT,
    /**
     * 修改昵称成功
     */
    ALTER_NICKNAME_SUCCESS,
    /**
     * 更新头像成功
     */
    UPLOAD_USER_HEAD_SUCCESS,
    /**
     * 选择等级成功
     */
    CHOOSE_LEVEL_SUCCESS,
    /**
     * 提代充值成功
     */
    PROXY_RECHARGE_SUCCESS,
    /**
     * 淘宝授权成功
     */
    TB_AUTHORIZATION_SUCCESS,
    /**
     * 删除地址成功
     */
    DELETE_ADDRESS_SUCCESS,
    /**
     * 设置默认地址成功
     */
    SETTING_DEFAULT_SUCCESS,
    /**
     * 添加地址成功
     */
    ADD_ADDRESS_SUCCESS,
    /**
     * 添加银行卡/支付宝账户成功
     */
    ADD_BANK_SUCCESS,
    /**
     * 编辑微信支付宝成功
     */
    EDIT_WX_ALIPAY_SUCCESS,
    /**
     * 选择地址成功
     */
    CHOOSE_ADDRESS_SUCCESS,
    /**
     * 支付订单成功
     */
    PAY_ORDER_SUCCESS,
    /**
     * 提交审核成功
     */
    COMMIT_APPROVE_SUCCESS,
    /**
     * 申请升级代理成功
     */
    UPGRADE_PROXY_SUCCESS,
    /**
     * 提现成功
     */
    PROXY_WITHDRAW_SUCCESS,
    /**
     * 支付宝支付成功
     */
    ORDER_ALIPAY_PAY_SUCCESS,
    /**
     * 支付宝支付失败
     */
    ORDER_ALIPAY_PAY_FAIL,
    /**
     * 微信支付
     */
    ORDER_WECHAT_PAY,
    /**
     * 添加收藏文件夹成功
     */
    ADD_COLLECTION_FOLDER_SUCCESS,
    /**
     * 添加收藏素材成功
     */
    Add_COLLECCTION_MATTER_SUCCESS,
    /**
     * 确认订单支付成功
     */
    CONFIRM_ORDER_SUCCESS,
    /**
     * 全部签收订单支付成功
     */
    CONFIRM_ALL_ORDER_SUCCESS,
    /**
     * 删除购物车项
     */
    DELETE_CART_NUM,
    //点击消息
    CLICK_MSG_SUCCESS,
    //购物车数量更新
    LOAD_CART_NUM,
    //查看
    GO_LOOKS,
    //主页数量更新
    LOAD_HOME_NUM,
    //去设置店铺信息
    SETTING_STORE_INFO,
    //切换账户权限成功
    TOGGLE_ACCOUNT_SUCCESS,
    //离开优惠券页面
    AWAY_COUPONS_SUCCESS,
    //取消订单成功
    CANCEL_ORDER_SUCCESS,
    //优惠券已领取
    COUPONS_RECEIVED_SUCESS,
    //app版本复审回原状
    VERSION_DISMISS_SUCESS,
    //刷新用户信息
    UPDATA_USER_INFO,
    //撤销审核status 0
    USER_APPROVE_DISMISS,
    //刷新用户二维码
    UPDATA_USER_QR,
    //销毁某个界面
    FINISH_LAST,
    //登录页面倒计时按钮完成
    TIMER_FINISH,
    //分享成功
    SHARE_SUCCESS,
    //设置店铺标签成功
    SETTING_MEMO_SUCCESS,
    //监控点提交成功
    MONITOR_DOT_SUCCESS,
    //优惠券领取成功
    CLICK_COUPON_SUCCESS,
    //刷新优惠券
    REFRESH_COUPON,
    //更新购物车数量
    REFRESH_CART_NUM,
    //备货成功
    STOCK_UP_SUCCESS,
    //申请退款提交成功
    REFUND_COMMIT_SUCESS,
    //微信支付成功
    PAY_WX_SUCCESS,
    //阿里支付error
    ORDER_ALIPAY_PAY_ERR,
    //微信支付成功
    WECHAT_PAY_SUCCESS,
    //微信支付失败
    WECHAT_PAY_FAIL,
    //获取语音验证码
    GET_VOICE_CODE,
    //取消收藏成功
    CANCEL_COLLECTION_SUCESS,
    //继续支付成功
    CONTINUE_PAY_SUCCESS,
    //订单列表刷新
    REFRESH_ORDER_MANAGER;

    /**
     * Overloads the built-in valueOf(String), which looks up by name and throws on unknown names.
     * This one looks up by ordinal.
     */
    public static EnumEventTag valueOf(int ordinal) {
        // Out-of-range input such as -1 or values().length returns null instead of throwing, so
        // callers must check for null.
        if (ordinal < 0 || ordinal >= values().length) {
            return null;
        }
        // values() returns a fresh array copy on each call, and it is called twice per lookup
        // here.
        return values()[ordinal];
    }
}
