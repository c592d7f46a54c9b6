/*
 * Plain holder passed to a bar display; levels is stored as given, and nothing here checks its
 * length or range.
 */
package com.prilatec.weatherapp.bean;

import java.util.List;

/**
 * 生活指数：标题、描述和四天的等级（1-6）
 */
public class BarBean {

    private String title;
    private String describe;
    private List<Integer> levels;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<Integer> getLevels() {
        return levels;
    }

    public void setLevels(List<Integer> levels) {
        this.levels = levels;
    }
}
