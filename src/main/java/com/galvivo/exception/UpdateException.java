package com.galvivo.exception;

/**
 * Why an app update failed.
 */
public class UpdateException extends BaseException {

    public enum Error {
        Md5_error,
        Download_error
    }

    public UpdateException(Error error) {
        super(error == Error.Md5_error ? "安装包校验失败" : "安装包下载失败");
    }
}
