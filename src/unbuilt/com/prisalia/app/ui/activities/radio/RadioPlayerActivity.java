/*
 * Glide's RequestManagerRetriever chain inlined in updateNowPlaying, now Glide.with(this).load(...).into(artImage).
 */
                    .c(this)
                    .k(station.imageUrl)
                    .n(R.drawable.ic_radio))
                    .i(R.drawable.ic_radio))
                    .B(artImage);

