package com.base.provider;

import androidx.core.content.FileProvider;

/**
 * FileProvider 实现类，可以进行扩展
 */
public class PmFileProvider extends FileProvider {



}
