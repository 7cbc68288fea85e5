package com.neusoft.edu.wecampus.tianda.model.entity;

/**
 * 门禁权限, data 是一段JSON文本, 解析为 SchoolGateState
 */
public class SchoolGateEntity {

    private String data;

    public String getData() {
        return data;
    }

    /**
     * valid 为 1 表示已授权
     */
    public static class SchoolGateState {

        private int valid;

        public int getValid() {
            return valid;
        }
    }
}
