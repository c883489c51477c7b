/*
 * Stores each user's anniversary drafts through the greenDAO DAO held by GreenDaoManager, keeping
 * each user to about LIMIT drafts. Saving a draft with no id for a user who already has LIMIT or
 * more drafts first removes that user's oldest draft by CreateTime, and then writes with
 * insertOrReplace. Lookups and deletes catch exceptions and return null or do nothing.
 */
package com.dalverix.library.filemanager.db;

import com.dalverix.library.filemanager.db.table.abm.AnniversaryDraft;
import com.dalverix.library.filemanager.gen.AnniversaryDraftDao;

import java.util.List;

public class AnniversaryDaoManager {

  /**
   * Per-user draft cap checked by insert. Only one draft is removed per new save, so a user
   * already at 25 drafts stays at 25 after saving a new one.
   */
  private static final int LIMIT = 20;


  private AnniversaryDraftDao anniversaryDraftDao;
  private volatile static AnniversaryDaoManager sInstance;

  private AnniversaryDaoManager() {
    // Reads the DAO once. GreenDaoManager.createDB must have run first, or getting the DAO fails
    // on a null session.
    anniversaryDraftDao = GreenDaoManager.getInstance().getAnniversaryDraftDao();
  }

  public static AnniversaryDaoManager getInstance() {
    if (sInstance == null) {
      synchronized (AnniversaryDaoManager.class) {
        if (sInstance == null) {
          sInstance = new AnniversaryDaoManager();
        }
      }
    }
    return sInstance;
  }

  /**
   * 新增 or 根据anniversaryId更新 @Anniversary实体表
   */
  public void insert(AnniversaryDraft anniversary) {
    if (anniversaryDraftDao == null || anniversary == null) {
      return;
    }
    Long userId = anniversary.getUserId();
    if (userId != null) {
      List<AnniversaryDraft> lst = queryListByUserId(userId);
      if (lst != null && !lst.isEmpty() && lst.size() >= LIMIT) {
        // A draft that already has an id never evicts anything, because insertOrReplace only
        // overwrites its own row.
        if (anniversary.getId() == null) { // 为null时，表示要创建新的草稿
          // 删除最老的草稿
          queryFirstBeanByUserId(userId);
        }
      }
    }
    anniversaryDraftDao.insertOrReplace(anniversary);
  }

  /**
   * 根据数据表id删除数据
   */
  public void deleteById(Long id) {
    try {
      if (anniversaryDraftDao != null) {
        anniversaryDraftDao.deleteByKey(id);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 根据数据表id查询数据
   */
  public AnniversaryDraft queryBeanById(Long aid) {
    try {
      if (anniversaryDraftDao != null) {
        return anniversaryDraftDao.queryBuilder().where(AnniversaryDraftDao.Properties.Id.eq(aid)).unique();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 根据userId查询数据
   */
  public List<AnniversaryDraft> queryListByUserId(Long userId) {
    try {
      if (anniversaryDraftDao != null) {
        // Results are newest first. Returns null rather than an empty list when the DAO is missing
        // or the query throws, and insert then treats the user as having no drafts.
        return anniversaryDraftDao.queryBuilder().where(AnniversaryDraftDao.Properties.UserId.eq(userId))
            .orderDesc(AnniversaryDraftDao.Properties.CreateTime).list();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 根据userId查询最早的数据。 删除数据
   */
  public void queryFirstBeanByUserId(Long userId) {
    if (userId == null) {
      return;
    }
    if (anniversaryDraftDao != null) {
      // This method deletes as well as queries. limit(1) with ascending CreateTime keeps unique()
      // to a single row, the user's oldest draft, which is then removed by its primary key.
      AnniversaryDraft anniversaryDraft = anniversaryDraftDao.queryBuilder().where(AnniversaryDraftDao.Properties.UserId.eq(userId))
          .orderAsc(AnniversaryDraftDao.Properties.CreateTime).limit(1).unique();
      if (anniversaryDraft != null && anniversaryDraft.getUserId() != null) {
        // 删除
        deleteById(anniversaryDraft.getId());
      }
    }
  }
}
