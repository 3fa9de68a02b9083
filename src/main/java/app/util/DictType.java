package app.util;

/**
 * 字典类型，值为服务端 sys/bd/types 返回的 typeCode
 */
public class DictType {
    /**
     * 缺陷解决方案
     */
    public static final String BUG_SOLUTION = "solution";
    /**
     * 缺陷类型
     */
    public static final String BUG_TYPE = "bugType";
    /**
     * 操作系统
     */
    public static final String OS_TYPE = "osType";
    /**
     * 浏览器
     */
    public static final String BROWSER = "browserType";
    /**
     * 优先级（任务）
     */
    public static final String PRIORITY = "priorityType";
    /**
     * 优先级（缺陷、需求），与任务同一字典
     */
    public static final String PRIORITY_LEVEL = "priorityType";
    /**
     * 严重等级
     */
    public static final String SERIOUS_LEVEL = "seriousType";
    /**
     * 项目类型
     */
    public static final String PROJECT_TYPE = "proType";
    /**
     * 需求来源
     */
    public static final String REQUIREMENT_SRC = "requirementSrc";
    /**
     * 任务类型
     */
    public static final String TASK_TYPE = "taskType";
    /**
     * 系统配置（关于页面的联系方式）
     */
    public static final String CONFIG = "config";
}
