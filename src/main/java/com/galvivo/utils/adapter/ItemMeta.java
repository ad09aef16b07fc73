package com.galvivo.utils.adapter;

//数据项元信息
public class ItemMeta{
}
