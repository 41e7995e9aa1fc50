package kd.sdk.hr.hspm.formplugin.mobile.file.base;

import kd.bos.form.control.events.UploadListener;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 移动端绘制表单插件基类，自身监听F7选择与附件上传
 */
public abstract class AbstractMobileFormDrawEdit extends AbstractFormPlugin implements AfterF7SelectListener, UploadListener {
}
