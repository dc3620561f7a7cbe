// Stand-in for the plaza module's search entry; the stand-in screen has no search.
package com.brasanix.plaza.android.service.model;

public class SearchModel {
}
