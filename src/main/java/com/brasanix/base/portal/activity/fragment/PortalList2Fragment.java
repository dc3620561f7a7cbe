package com.brasanix.base.portal.activity.fragment;

/**
 * Style 2 of the portal list: the same list, drawn as cards (the carousel and the rows read the
 * style from the module).
 */
public class PortalList2Fragment extends PortalList1Fragment {
}
