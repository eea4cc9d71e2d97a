package com.prisalia.app.parser;

import com.google.gson.reflect.TypeToken;

import com.prisalia.app.api.wordpress.model.Post;

import java.util.List;

class PostListTypeToken4 extends TypeToken<List<Post>> {
    public PostListTypeToken4() {}
}
