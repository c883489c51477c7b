/*
 * Stores each user's material drafts with the same pattern. Drafts are listed per user newest
 * first, and a new draft (no id) for a user at or over LIMIT first evicts that user's oldest draft
 * by CreateTime. Every save then goes through insertOrReplace, and lookups and deletes swallow
 * exceptions and return null or do nothing.
 */
package com.dalverix.library.filemanager.db;

import com.dalverix.library.filemanager.db.table.abm.MaterialDraft;
import com.dalverix.library.filemanager.gen.MaterialDraftDao;

import java.util.List;

public class MaterialDaoManager {


    /**
     * Example: a user with 20 drafts saves one with no id. The oldest draft is deleted and the new
     * one inserted, leaving 20. Re-saving a draft that has an id leaves the count unchanged.
     */
    private static final int LIMIT = 20;


    private MaterialDraftDao materialDraftDao;

    private volatile static MaterialDaoManager sInstance;

    private MaterialDaoManager() {
        // Reads the DAO once. GreenDaoManager.createDB must have run first, or getting the DAO
        // fails on a null session.
        materialDraftDao = GreenDaoManager.getInstance().getMaterialDraftDao();
    }

    public static MaterialDaoManager getInstance() {
        if (sInstance == null) {
            synchronized (MaterialDaoManager.class) {
                if (sInstance == null) {
                    sInstance = new MaterialDaoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 新增 or 根据materialId更新 @materialDraft实体表
     */
    public void insert(MaterialDraft materialDraft) {
        if (materialDraftDao == null || materialDraft == null) {
            return;
        }
        Long userId = materialDraft.getUserId();
        materialDraft.getId();
        if (userId != null) {
            // The whole list is loaded only to count it. A null result from a failed query skips
            // eviction, and the draft is still saved.
            List<MaterialDraft> lst = queryListByUserId(userId);
            if (lst != null && !lst.isEmpty() && lst.size() >= LIMIT) {
                if (materialDraft.getId() == null) { // 为null时，表示要创建新的草稿
                    // 删除最老的草稿
                    deleteFirstBeanByUserId(userId);
                }
            }
        }
        // With an id, the row with that key is overwritten; without one, a new row is inserted.
        materialDraftDao.insertOrReplace(materialDraft);
    }

    /**
     * 根据数据表id删除数据
     */
    public void deleteById(Long mid) {
        // Errors are printed and swallowed, so callers cannot tell whether a row was removed.
        try {
            if (materialDraftDao != null) {
                materialDraftDao.deleteByKey(mid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据数据表id查询数据
     */
    public MaterialDraft queryBeanById(Long mid) {
        try {
            if (materialDraftDao != null) {
                return materialDraftDao.queryBuilder().where(MaterialDraftDao.Properties.Id.eq(mid)).unique();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据userId查询数据
     */
    public List<MaterialDraft> queryListByUserId(Long userId) {
        try {
            if (materialDraftDao != null) {
                // Returns null instead of an empty list when the DAO is missing or the query
                // throws.
                return materialDraftDao.queryBuilder().where(MaterialDraftDao.Properties.UserId.eq(userId))
                        .orderDesc(MaterialDraftDao.Properties.CreateTime).list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据userId查询最早的数据。 删除数据
     */
    public void deleteFirstBeanByUserId(Long userId) {
        if (userId == null) {
            return;
        }
        if (materialDraftDao != null) {
            // limit(1) keeps unique() to a single row even when the user has many drafts. The row
            // picked is the one with the smallest CreateTime, and it is then deleted by primary
            // key.
            MaterialDraft materialDraft = materialDraftDao.queryBuilder().where(MaterialDraftDao.Properties.UserId.eq(userId))
                    .orderAsc(MaterialDraftDao.Properties.CreateTime).limit(1).unique();
            if (materialDraft != null && materialDraft.getUserId() != null) {
                // 删除
                deleteById(materialDraft.getId());
            }
        }
    }
}
