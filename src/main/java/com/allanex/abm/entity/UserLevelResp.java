package com.allanex.abm.entity;

import com.dt.login.entity.BaseResponseEntity;

/**
 * 用户等级查询返回对象
 **/
public class UserLevelResp extends BaseResponseEntity {

    /**
     * Read brandProviderLevel only after checking that data is non-null.
     */
    public Entity data;

    public class Entity{

        /**
         * 代理等级 1普通会员 2零售 3团队产品 4品牌
         */
        public int brandProviderLevel;
    }
}
