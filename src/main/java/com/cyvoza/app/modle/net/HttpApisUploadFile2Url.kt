package com.cyvoza.app.modle.net

/**
 * 资质认证
 */
val UPLOAD_FILE2 = { HttpApis.HOST_API + "/app/upload/fileUploadByIdCard.do" }
