package com.ixdetor.hdmovimaxx;

import app.core.model.ContentItem;

import java.util.ArrayList;

/**
 * Holds the related movies that the browse screen shows for "09090909".
 */
public class simbsalabim {
    public static ArrayList<ContentItem> relatedMovies = new ArrayList<>();
}
