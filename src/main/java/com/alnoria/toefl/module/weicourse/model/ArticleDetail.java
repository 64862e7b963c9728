package com.alnoria.toefl.module.weicourse.model;

public class ArticleDetail {
}
