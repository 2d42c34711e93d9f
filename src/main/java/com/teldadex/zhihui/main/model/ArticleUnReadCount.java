package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class ArticleUnReadCount implements Serializable {
}
