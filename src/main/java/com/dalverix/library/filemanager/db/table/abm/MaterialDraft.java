package com.dalverix.library.filemanager.db.table.abm;

/**
 * One row of the MATERIAL_DRAFT table: a user's material draft. A null id means a new draft that
 * has not been saved yet.
 */
public class MaterialDraft {
    private Long id;
    private Long userId;
    private Long createTime;

    /**
     * The argument order matches the column order 0 to 2 that readEntity passes in.
     */
    public MaterialDraft(Long id, Long userId, Long createTime) {
        this.id = id;
        this.userId = userId;
        this.createTime = createTime;
    }

    public MaterialDraft() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
