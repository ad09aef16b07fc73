package com.galvivo.net.data;

/*
    接口文档-影片详情-点赞的用户
*/
public class DramaUserLikesBean {}
