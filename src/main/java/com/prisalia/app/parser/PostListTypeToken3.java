package com.prisalia.app.parser;

import V6.a_2;

import com.prisalia.app.api.wordpress.model.Post;

import java.util.List;

class PostListTypeToken3 extends a_2<List<Post>> {
    public PostListTypeToken3() {}
}
