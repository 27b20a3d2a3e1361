/*
 * Names each list screen; ContentListAdapter.createAdapter maps every value to an adapter.
 */
package co.uk.zenmevio.ui;

public enum CategoryViewType {
    VACANCIES_GROUPS,
    VACANCIES_IN_GROUP,
    JOB_APPLICATIONS,
    NEWS_GROUPS,
    NEWS_IN_GROUP,
    ABOUT_GROUPS,
    ABOUT_IN_GROUP
}
