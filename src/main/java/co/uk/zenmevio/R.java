package co.uk.zenmevio;

/**
 * Helper class used to fill-in the application Resources object and access
 * its various underlying resources.
 */
public final class R {
	public static final class styleable {
		/**
		 * Attributes that can be used with a CirclePageIndicator.
		 * <p>
		 * 
		 *@see #CirclePageIndicator_android_orientation
		 *@see #CirclePageIndicator_centered
		 *@see #CirclePageIndicator_fillColor
		 *@see #CirclePageIndicator_pageColor
		 *@see #CirclePageIndicator_radius
		 *@see #CirclePageIndicator_snap
		 *@see #CirclePageIndicator_strokeColor
		 *@see #CirclePageIndicator_strokeWidth
		 */
		public static final int[] CirclePageIndicator = { 0x010100c4, 0x7f01000d, 0x7f01000f, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link android.R.attr#orientation}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * <p>
		 * Must be one of the following constant values.
		 * <table>
		 * <colgroup align="left" /> <colgroup align="left" />
		 * <tr>
		 * <th>Constant</th>
		 * <th>Value</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>horizontal</code></td>
		 * <td><code>0</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>vertical</code></td>
		 * <td><code>1</code></td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * 
		 *@attr 
		 *      name android:orientation
		 */
		public static final int CirclePageIndicator_android_orientation = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#centered}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #CirclePageIndicator
		 */
		public static final int CirclePageIndicator_centered = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#fillColor}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #CirclePageIndicator
		 */
		public static final int CirclePageIndicator_fillColor = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#pageColor}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #CirclePageIndicator
		 */
		public static final int CirclePageIndicator_pageColor = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#radius}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #CirclePageIndicator
		 */
		public static final int CirclePageIndicator_radius = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#snap}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #CirclePageIndicator
		 */
		public static final int CirclePageIndicator_snap = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#strokeColor}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #CirclePageIndicator
		 */
		public static final int CirclePageIndicator_strokeColor = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#strokeWidth}
		 * attribute's value can be found in the {@link #CirclePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #CirclePageIndicator
		 */
		public static final int CirclePageIndicator_strokeWidth = 2;
		/**
		 * Attributes that can be used with a LinePageIndicator.
		 * <p>
		 * 
		 *@see #LinePageIndicator_centered
		 *@see #LinePageIndicator_gapWidth
		 *@see #LinePageIndicator_lineWidth
		 *@see #LinePageIndicator_selectedColor
		 *@see #LinePageIndicator_strokeWidth
		 *@see #LinePageIndicator_unselectedColor
		 */
		public static final int[] LinePageIndicator = { 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010016, 0x7f010017 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#centered}
		 * attribute's value can be found in the {@link #LinePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #LinePageIndicator
		 */
		public static final int LinePageIndicator_centered = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#selectedColor}
		 * attribute's value can be found in the {@link #LinePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #LinePageIndicator
		 */
		public static final int LinePageIndicator_selectedColor = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#strokeWidth}
		 * attribute's value can be found in the {@link #LinePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #LinePageIndicator
		 */
		public static final int LinePageIndicator_strokeWidth = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#unselectedColor}
		 * attribute's value can be found in the {@link #LinePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #LinePageIndicator
		 */
		public static final int LinePageIndicator_unselectedColor = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#lineWidth}
		 * attribute's value can be found in the {@link #LinePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #LinePageIndicator
		 */
		public static final int LinePageIndicator_lineWidth = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#gapWidth}
		 * attribute's value can be found in the {@link #LinePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #LinePageIndicator
		 */
		public static final int LinePageIndicator_gapWidth = 5;
		public static final int[] Panel = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#animationDuration}
		 * attribute's value can be found in the {@link #Panel} array.
		 * 
		 *@attr 
		 *      description
		 *@see #Panel
		 */
		public static final int Panel_animationDuration = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#closedHandle}
		 * attribute's value can be found in the {@link #Panel} array.
		 * 
		 *@attr 
		 *      description
		 *@see #Panel
		 */
		public static final int Panel_closedHandle = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#content}
		 * attribute's value can be found in the {@link #Panel} array.
		 * 
		 *@attr 
		 *      description
		 *@see #Panel
		 */
		public static final int Panel_content = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#handle}
		 * attribute's value can be found in the {@link #Panel} array.
		 * 
		 *@attr 
		 *      description
		 *@see #Panel
		 */
		public static final int Panel_handle = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#linearFlying}
		 * attribute's value can be found in the {@link #Panel} array.
		 * 
		 *@attr 
		 *      description
		 *@see #Panel
		 */
		public static final int Panel_linearFlying = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#openedHandle}
		 * attribute's value can be found in the {@link #Panel} array.
		 * 
		 *@attr 
		 *      description
		 *@see #Panel
		 */
		public static final int Panel_openedHandle = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#position}
		 * attribute's value can be found in the {@link #Panel} array.
		 * 
		 *@attr 
		 *      description
		 *@see #Panel
		 */
		public static final int Panel_position = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#weight}
		 * attribute's value can be found in the {@link #Panel} array.
		 * 
		 *@attr 
		 *      description
		 *@see #Panel
		 */
		public static final int Panel_weight = 5;
		/**
		 * Attributes that can be used with a TitlePageIndicator.
		 * <p>
		 * 
		 *@see #TitlePageIndicator_android_textColor
		 *@see #TitlePageIndicator_android_textSize
		 *@see #TitlePageIndicator_clipPadding
		 *@see #TitlePageIndicator_footerColor
		 *@see #TitlePageIndicator_footerIndicatorHeight
		 *@see #TitlePageIndicator_footerIndicatorStyle
		 *@see #TitlePageIndicator_footerIndicatorUnderlinePadding
		 *@see #TitlePageIndicator_footerLineHeight
		 *@see #TitlePageIndicator_footerPadding
		 *@see #TitlePageIndicator_selectedBold
		 *@see #TitlePageIndicator_selectedColor
		 *@see #TitlePageIndicator_titlePadding
		 *@see #TitlePageIndicator_topPadding
		 */
		public static final int[] TitlePageIndicator = { 0x01010095, 0x01010098, 0x7f01000e, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#textSize}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      name android:textSize
		 */
		public static final int TitlePageIndicator_android_textSize = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#textColor}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      name android:textColor
		 */
		public static final int TitlePageIndicator_android_textColor = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#clipPadding}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #TitlePageIndicator
		 */
		public static final int TitlePageIndicator_clipPadding = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#footerColor}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #TitlePageIndicator
		 */
		public static final int TitlePageIndicator_footerColor = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#footerIndicatorHeight}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #TitlePageIndicator
		 */
		public static final int TitlePageIndicator_footerIndicatorHeight = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#footerIndicatorStyle}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #TitlePageIndicator
		 */
		public static final int TitlePageIndicator_footerIndicatorStyle = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#footerIndicatorUnderlinePadding}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #TitlePageIndicator
		 */
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 8;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#footerLineHeight}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #TitlePageIndicator
		 */
		public static final int TitlePageIndicator_footerLineHeight = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#footerPadding}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #TitlePageIndicator
		 */
		public static final int TitlePageIndicator_footerPadding = 9;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#selectedBold}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #TitlePageIndicator
		 */
		public static final int TitlePageIndicator_selectedBold = 10;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#selectedColor}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #TitlePageIndicator
		 */
		public static final int TitlePageIndicator_selectedColor = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#titlePadding}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #TitlePageIndicator
		 */
		public static final int TitlePageIndicator_titlePadding = 11;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#topPadding}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #TitlePageIndicator
		 */
		public static final int TitlePageIndicator_topPadding = 12;
		/**
		 * Attributes that can be used with a UnderlinePageIndicator.
		 * <p>
		 * 
		 *@see #UnderlinePageIndicator_fadeDelay
		 *@see #UnderlinePageIndicator_fadeLength
		 *@see #UnderlinePageIndicator_fades
		 *@see #UnderlinePageIndicator_selectedColor
		 */
		public static final int[] UnderlinePageIndicator = { 0x7f01000e, 0x7f010022, 0x7f010023, 0x7f010024 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#selectedColor}
		 * attribute's value can be found in the {@link #UnderlinePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #UnderlinePageIndicator
		 */
		public static final int UnderlinePageIndicator_selectedColor = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#fades}
		 * attribute's value can be found in the {@link #UnderlinePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #UnderlinePageIndicator
		 */
		public static final int UnderlinePageIndicator_fades = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#fadeDelay}
		 * attribute's value can be found in the {@link #UnderlinePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #UnderlinePageIndicator
		 */
		public static final int UnderlinePageIndicator_fadeDelay = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#fadeLength}
		 * attribute's value can be found in the {@link #UnderlinePageIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #UnderlinePageIndicator
		 */
		public static final int UnderlinePageIndicator_fadeLength = 3;
		/**
		 * Attrs used for the abstract ViewPagerIndicator widget.
		 * <p>
		 * 
		 *@see #ViewPagerIndicator_vpiCirclePageIndicatorStyle
		 *@see #ViewPagerIndicator_vpiLinePageIndicatorStyle
		 *@see #ViewPagerIndicator_vpiTabPageIndicatorStyle
		 *@see #ViewPagerIndicator_vpiTitlePageIndicatorStyle
		 *@see #ViewPagerIndicator_vpiUnderlinePageIndicatorStyle
		 */
		public static final int[] ViewPagerIndicator = { 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#vpiCirclePageIndicatorStyle}
		 * attribute's value can be found in the {@link #ViewPagerIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #ViewPagerIndicator
		 */
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#vpiLinePageIndicatorStyle}
		 * attribute's value can be found in the {@link #ViewPagerIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #ViewPagerIndicator
		 */
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#vpiTabPageIndicatorStyle}
		 * attribute's value can be found in the {@link #ViewPagerIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #ViewPagerIndicator
		 */
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#vpiTitlePageIndicatorStyle}
		 * attribute's value can be found in the {@link #ViewPagerIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #ViewPagerIndicator
		 */
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link co.uk.zenmevio.R.attr#vpiUnderlinePageIndicatorStyle}
		 * attribute's value can be found in the {@link #ViewPagerIndicator}
		 * array.
		 * 
		 *@attr 
		 *      description
		 *@see #ViewPagerIndicator
		 */
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
	}

	public static final class style {
		public static final int TextAppearance_TabPageIndicator = 0x7f070004;
		public static final int Theme_PageIndicatorDefaults = 0x7f070001;
		public static final int Widget = 0x7f070002;
		public static final int Widget_TabPageIndicator = 0x7f070003;
		public static final int noBorderDialogStyle = 0x7f070000;
	}

	public static final class string {
		public static final int Availability = 0x7f0800c3;
		public static final int Availability0 = 0x7f0800a2;
		public static final int Availability1 = 0x7f0800a3;
		public static final int Availability2 = 0x7f0800a4;
		public static final int BirthDate = 0x7f0800cc;
		public static final int Categories = 0x7f0800d4;
		public static final int Citizenship = 0x7f0800c0;
		public static final int City = 0x7f0800d0;
		public static final int Coordinates = 0x7f0800cb;
		public static final int Country = 0x7f0800ca;
		public static final int Email = 0x7f0800c1;
		public static final int Entry0 = 0x7f08000c;
		public static final int Entry1 = 0x7f08000d;
		public static final int EntryX = 0x7f08000e;
		public static final int FirstName = 0x7f0800bc;
		public static final int FriendEmail = 0x7f0800bb;
		public static final int FriendName = 0x7f0800ba;
		public static final int Gender = 0x7f0800cd;
		public static final int HideEmptyCategoriesJobs = 0x7f0800d2;
		public static final int HideEmptyCategoriesNews = 0x7f0800d3;
		public static final int HomeLocation = 0x7f0800c4;
		public static final int HouseNo = 0x7f0800ce;
		public static final int IHaveWorkPermit = 0x7f0800c7;
		public static final int IRequireSponsorship = 0x7f0800c8;
		public static final int Industries = 0x7f0800d6;
		public static final int JobApplicationStatus0 = 0x7f080099;
		public static final int JobApplicationStatus1 = 0x7f08009a;
		public static final int JobApplicationStatus2 = 0x7f08009b;
		public static final int JobApplicationStatus3 = 0x7f08009c;
		public static final int JobApplicationStatus4 = 0x7f08009d;
		public static final int JobApplicationStatus5 = 0x7f08009e;
		public static final int JobApplicationStatus6 = 0x7f08009f;
		public static final int JobApplicationStatus7 = 0x7f0800a0;
		public static final int JobApplicationStatus8 = 0x7f0800a1;
		public static final int JobType1 = 0x7f080095;
		public static final int JobType2 = 0x7f080096;
		public static final int JobType4 = 0x7f080097;
		public static final int JobType8 = 0x7f080098;
		public static final int LastName = 0x7f0800bd;
		public static final int MaxDistance = 0x7f0800d9;
		public static final int MinSalary = 0x7f0800d7;
		public static final int NewEntry0 = 0x7f08000f;
		public static final int NewEntry1 = 0x7f080010;
		public static final int NewEntryX = 0x7f080011;
		public static final int NewsCategories = 0x7f0800d5;
		public static final int Nickname = 0x7f0800bf;
		public static final int Password = 0x7f0800c2;
		public static final int PhoneNo = 0x7f0800be;
		public static final int Postcode = 0x7f0800c9;
		public static final int SalaryPerTime0 = 0x7f0800ad;
		public static final int SalaryPerTime1 = 0x7f0800ae;
		public static final int SalaryPerTime2 = 0x7f0800af;
		public static final int SalaryPerTime3 = 0x7f0800b0;
		public static final int SalaryPerTime4 = 0x7f0800b1;
		public static final int SalaryPerTime5 = 0x7f0800b2;
		public static final int SalaryPeriodPerTime0 = 0x7f0800b3;
		public static final int SalaryPeriodPerTime1 = 0x7f0800b4;
		public static final int SalaryPeriodPerTime2 = 0x7f0800b5;
		public static final int SalaryPeriodPerTime3 = 0x7f0800b6;
		public static final int SalaryPeriodPerTime4 = 0x7f0800b7;
		public static final int SalaryPeriodPerTime5 = 0x7f0800b8;
		public static final int SalaryThousandMarker = 0x7f0800b9;
		public static final int ShiftDescription = 0x7f0800dd;
		public static final int ShiftEndTime = 0x7f0800e0;
		public static final int ShiftIconLabel = 0x7f0800e1;
		public static final int ShiftStartTime = 0x7f0800df;
		public static final int ShiftTitle = 0x7f0800de;
		public static final int Sounds = 0x7f0800db;
		public static final int State = 0x7f0800d1;
		public static final int StreetAddress = 0x7f0800cf;
		public static final int ThemeLabel = 0x7f0800e2;
		public static final int Unlimited = 0x7f0800d8;
		public static final int UpdateInterval = 0x7f0800da;
		public static final int UpdateInterval0 = 0x7f0800a5;
		public static final int UpdateInterval1 = 0x7f0800a6;
		public static final int UpdateInterval2 = 0x7f0800a7;
		public static final int UpdateInterval3 = 0x7f0800a8;
		public static final int UpdateInterval4 = 0x7f0800a9;
		public static final int UpdateInterval5 = 0x7f0800aa;
		public static final int UpdateInterval6 = 0x7f0800ab;
		public static final int UpdateInterval7 = 0x7f0800ac;
		public static final int VacanciesFound = 0x7f0800dc;
		public static final int YourCVs = 0x7f0800c5;
		public static final int YourDocuments = 0x7f0800c6;
		public static final int agencyJson = 0x7f08000a;
		public static final int allWordsSearch = 0x7f080018;
		public static final int anyWordSearch = 0x7f080017;
		public static final int app_name = 0x7f080009;
		public static final int btnAddCV = 0x7f080028;
		public static final int btnAddDocument = 0x7f08002c;
		public static final int btnAdvancedSearch = 0x7f08003b;
		public static final int btnAllFiltersOff = 0x7f080031;
		public static final int btnAllFiltersOn = 0x7f080030;
		public static final int btnApplyForVacancy = 0x7f08001d;
		public static final int btnApplyForVacancyWithoutCV = 0x7f08001e;
		public static final int btnCallMeBack = 0x7f08001c;
		public static final int btnCancel = 0x7f080026;
		public static final int btnCancelApplication = 0x7f08001f;
		public static final int btnClose = 0x7f08001b;
		public static final int btnDelete = 0x7f08002f;
		public static final int btnForgotPassword = 0x7f080032;
		public static final int btnGetHomeLocation = 0x7f080027;
		public static final int btnHelp = 0x7f080039;
		public static final int btnIAmInterested = 0x7f080021;
		public static final int btnNeverRemind = 0x7f080036;
		public static final int btnNo = 0x7f08002b;
		public static final int btnOK = 0x7f080025;
		public static final int btnRateNow = 0x7f080034;
		public static final int btnRateRemind = 0x7f080035;
		public static final int btnReferAFriend = 0x7f080020;
		public static final int btnRegister = 0x7f080037;
		public static final int btnRegisterDocuments = 0x7f08002d;
		public static final int btnRegisterSignIn = 0x7f080033;
		public static final int btnRegisterWithAgency = 0x7f080022;
		public static final int btnSave = 0x7f08002e;
		public static final int btnSearch = 0x7f08003a;
		public static final int btnSignIn = 0x7f080023;
		public static final int btnSignOut = 0x7f080024;
		public static final int btnSkip = 0x7f080038;
		public static final int btnUploadCV = 0x7f080029;
		public static final int btnYes = 0x7f08002a;
		public static final int cancel = 0x7f080005;
		public static final int cant_read_folder = 0x7f080001;
		public static final int crashToastText = 0x7f0800e3;
		public static final int create = 0x7f080006;
		public static final int downloadAssetsUrl = 0x7f080013;
		public static final int downloadButton = 0x7f080016;
		public static final int errorLoadingMessage = 0x7f080015;
		public static final int file_name = 0x7f080004;
		public static final int loadingMessage = 0x7f080014;
		public static final int location = 0x7f080000;
		public static final int msgApplyRegistrationRequired = 0x7f080062;
		public static final int msgApplyViewRegistrationRequired = 0x7f080063;
		public static final int msgApplyingDialog = 0x7f080059;
		public static final int msgAssignShiftConfirmation = 0x7f080069;
		public static final int msgCallMeRegistrationRequired = 0x7f080061;
		public static final int msgCallbackRequestOK = 0x7f08004f;
		public static final int msgCancelApplicationConfirmDialog = 0x7f08005b;
		public static final int msgCancellingApplicationDialog = 0x7f08005a;
		public static final int msgChangeShiftIcon = 0x7f08006d;
		public static final int msgCheckNetworkConnection = 0x7f080075;
		public static final int msgDeleteCVRegistrationRequired = 0x7f08003c;
		public static final int msgDeleteShiftConfirmation = 0x7f080068;
		public static final int msgDeleteShiftConfirmationFMT = 0x7f08006b;
		public static final int msgDeleteShiftConfirmationUsedFMT = 0x7f08006c;
		public static final int msgDeletingCVDialog = 0x7f08005e;
		public static final int msgDeletingDocumentDialog = 0x7f080060;
		public static final int msgErrorRequiredCitizenship = 0x7f080046;
		public static final int msgErrorRequiredCity = 0x7f08004b;
		public static final int msgErrorRequiredCountry = 0x7f08004e;
		public static final int msgErrorRequiredDOB = 0x7f080048;
		public static final int msgErrorRequiredEmail = 0x7f080040;
		public static final int msgErrorRequiredFirstName = 0x7f080041;
		public static final int msgErrorRequiredGender = 0x7f080047;
		public static final int msgErrorRequiredHouseNo = 0x7f080049;
		public static final int msgErrorRequiredLastName = 0x7f080042;
		public static final int msgErrorRequiredPassword = 0x7f080043;
		public static final int msgErrorRequiredPhone = 0x7f080045;
		public static final int msgErrorRequiredPostcode = 0x7f08004d;
		public static final int msgErrorRequiredState = 0x7f08004c;
		public static final int msgErrorRequiredStreetAddress = 0x7f08004a;
		public static final int msgErrorShortPassword = 0x7f080044;
		public static final int msgErrorSignInRequireEmailAndPassword = 0x7f08003f;
		public static final int msgForgotPassword = 0x7f08003e;
		public static final int msgForgotPasswordOkFMT = 0x7f08003d;
		public static final int msgHaveNoJobApplications = 0x7f080074;
		public static final int msgInitialDataLoading = 0x7f080073;
		public static final int msgInitialDataNotLoaded = 0x7f080072;
		public static final int msgInterestedRegistrationRequired = 0x7f080064;
		public static final int msgInterestedRequestOK = 0x7f080050;
		public static final int msgJobApplied = 0x7f08007e;
		public static final int msgJobFavourited = 0x7f08007d;
		public static final int msgPasswordConfirmation = 0x7f080079;
		public static final int msgPasswordMismatch = 0x7f08007a;
		public static final int msgProfileUpdateFailed = 0x7f080056;
		public static final int msgRateThisApp = 0x7f080078;
		public static final int msgReferRegistrationRequired = 0x7f080065;
		public static final int msgReferralSuccessful = 0x7f080058;
		public static final int msgReferringDialog = 0x7f08005c;
		public static final int msgRegisteringDialog = 0x7f080053;
		public static final int msgRegistrationFailed = 0x7f080055;
		public static final int msgRegistrationRequiredGlobal = 0x7f080067;
		public static final int msgRegistrationSuccessful = 0x7f080057;
		public static final int msgRegistrationSuggested = 0x7f080066;
		public static final int msgRetrievingPasswordDialog = 0x7f080052;
		public static final int msgSelectAnyFilter = 0x7f080071;
		public static final int msgSelectAvailabilityDate = 0x7f08007c;
		public static final int msgSelectShiftIcon = 0x7f080070;
		public static final int msgShiftAlreadyAssigned = 0x7f08006a;
		public static final int msgShiftHasNoIcon = 0x7f08006e;
		public static final int msgShiftHasNoTile = 0x7f08006f;
		public static final int msgSigningInDialog = 0x7f080051;
		public static final int msgSkipThisStep = 0x7f080076;
		public static final int msgSkipThisStepQuestion = 0x7f080077;
		public static final int msgUpdatingProfileDialog = 0x7f080054;
		public static final int msgUploadCVBeforeApply = 0x7f08007b;
		public static final int msgUploadingCVDialog = 0x7f08005d;
		public static final int msgUploadingDocumentDialog = 0x7f08005f;
		public static final int newCalendarUri = 0x7f08001a;
		public static final int nnew = 0x7f080002;
		public static final int no_data = 0x7f080007;
		public static final int oldCalendarUri = 0x7f080019;
		public static final int resourcePostfix = 0x7f080008;
		public static final int screenTitleAboutContacts = 0x7f080087;
		public static final int screenTitleAdditionalInformation = 0x7f080093;
		public static final int screenTitleCVs = 0x7f08008c;
		public static final int screenTitleCurrentVacancies = 0x7f080083;
		public static final int screenTitleEditShift = 0x7f080092;
		public static final int screenTitleGeneralSettings = 0x7f080088;
		public static final int screenTitleInterviewDocuments = 0x7f080094;
		public static final int screenTitleJobApplications = 0x7f080084;
		public static final int screenTitleManageShifts = 0x7f080090;
		public static final int screenTitleNewShift = 0x7f080091;
		public static final int screenTitleNewsEventsOffers = 0x7f08008a;
		public static final int screenTitleProfileAndSettings = 0x7f080085;
		public static final int screenTitleReferAFriend = 0x7f08008b;
		public static final int screenTitleSearchVacancies = 0x7f08008f;
		public static final int screenTitleSelectCV = 0x7f08008d;
		public static final int screenTitleSelectUserDocument = 0x7f08008e;
		public static final int screenTitleVacancyFilters = 0x7f080089;
		public static final int screenTitleYourProfile = 0x7f080086;
		public static final int sectionFilters = 0x7f080080;
		public static final int sectionNoShiftsDefined = 0x7f080082;
		public static final int sectionSettings = 0x7f08007f;
		public static final int sectionShifts = 0x7f080081;
		public static final int select = 0x7f080003;
		public static final int serviceUrl = 0x7f080012;
		public static final int themeDescriptor = 0x7f08000b;
	}

	public static final class raw {
		public static final int button = 0x7f050000;
		public static final int colors = 0x7f050001;
		public static final int countries = 0x7f050002;
		public static final int currency = 0x7f050003;
	}

	public static final class layout {
		public static final int about_category_row = 0x7f030000;
		public static final int additional_profile = 0x7f030001;
		public static final int applications_list = 0x7f030002;
		public static final int assets_setup = 0x7f030003;
		public static final int availability = 0x7f030004;
		public static final int base_screen = 0x7f030005;
		public static final int categories_filter = 0x7f030006;
		public static final int category_row = 0x7f030007;
		public static final int category_settings = 0x7f030008;
		public static final int category_settings_alternative = 0x7f030009;
		public static final int dialog = 0x7f03000a;
		public static final int facebook_dialog = 0x7f03000b;
		public static final int file_dialog_main = 0x7f03000c;
		public static final int file_dialog_row = 0x7f03000d;
		public static final int general_settings = 0x7f03000e;
		public static final int guide = 0x7f03000f;
		public static final int home_location = 0x7f030010;
		public static final int menu = 0x7f030011;
		public static final int plain_item = 0x7f030012;
		public static final int profile = 0x7f030013;
		public static final int profile_item_edit = 0x7f030014;
		public static final int profile_settings = 0x7f030015;
		public static final int rate_dialog = 0x7f030016;
		public static final int refer_friend = 0x7f030017;
		public static final int search = 0x7f030018;
		public static final int shift_calendar = 0x7f030019;
		public static final int shift_calendar_day = 0x7f03001a;
		public static final int shift_details = 0x7f03001b;
		public static final int shift_edit = 0x7f03001c;
		public static final int shift_list = 0x7f03001d;
		public static final int shifts_list_row = 0x7f03001e;
		public static final int splash_screen = 0x7f03001f;
		public static final int theme_dialog = 0x7f030020;
		public static final int update_settings = 0x7f030021;
		public static final int userfile_list_row = 0x7f030022;
		public static final int userfiles_view = 0x7f030023;
		public static final int vacancies_groups_screen = 0x7f030024;
		public static final int vacancies_list_row = 0x7f030025;
	}

	public static final class integer {
		public static final int default_circle_indicator_orientation = 0x7f0b0003;
		public static final int default_title_indicator_footer_indicator_style = 0x7f0b0004;
		public static final int default_underline_indicator_fade_delay = 0x7f0b0005;
		public static final int default_underline_indicator_fade_length = 0x7f0b0006;
		public static final int fontRatio = 0x7f0b0002;
		public static final int minPasswordLength = 0x7f0b0000;
		public static final int rateRemindPeriod = 0x7f0b0001;
	}

	public static final class id {
		public static final int activeThemeName = 0x7f0600cc;
		public static final int additionalFieldsTable = 0x7f06000b;
		public static final int additionalInfo = 0x7f0600a7;
		public static final int additionalInfoLabel = 0x7f0600a8;
		public static final int additionalProfile = 0x7f06000a;
		public static final int allFiltersDeselectButton = 0x7f060046;
		public static final int allFiltersSelectButton = 0x7f060045;
		public static final int applicationsList = 0x7f060096;
		public static final int applyForVacancy = 0x7f06008f;
		public static final int assetsCode = 0x7f06002e;
		public static final int assetsPath = 0x7f06002d;
		public static final int availAvailable = 0x7f060032;
		public static final int availNotAvailable = 0x7f060031;
		public static final int availNotSpecified = 0x7f060030;
		public static final int availability = 0x7f0600b0;
		public static final int availabilityDate = 0x7f060033;
		public static final int availabilityLabel = 0x7f0600af;
		public static final int baseBackgroundImage = 0x7f060035;
		public static final int baseBottomImage = 0x7f06003b;
		public static final int baseBottomLayout = 0x7f06003a;
		public static final int baseContainer = 0x7f060043;
		public static final int baseTopImage = 0x7f060037;
		public static final int birthDate = 0x7f060011;
		public static final int birthDateLabel = 0x7f060010;
		public static final int blockProfile = 0x7f0600c1;
		public static final int bottom = 0x7f060001;
		public static final int btnCancel = 0x7f0600fb;
		public static final int btnDelete = 0x7f0600fa;
		public static final int btnNewShift = 0x7f0600fd;
		public static final int btnProfile = 0x7f0600c2;
		public static final int btnRegister = 0x7f06007d;
		public static final int btnSave = 0x7f0600f9;
		public static final int btnSettings = 0x7f0600c5;
		public static final int btnSkip = 0x7f06007e;
		public static final int buttonsLayout = 0x7f06007c;
		public static final int callMeBackButton = 0x7f06008e;
		public static final int cancelApplication = 0x7f060090;
		public static final int categoriesFilterLabel = 0x7f06004c;
		public static final int categoriesSelected = 0x7f06004d;
		public static final int categoriesTable = 0x7f060047;
		public static final int categoryIndustryDividerRow = 0x7f06004e;
		public static final int categoryItemsState = 0x7f060048;
		public static final int checkboxDaily = 0x7f06010c;
		public static final int checkboxFifteenMinutes = 0x7f060107;
		public static final int checkboxFiveMinutes = 0x7f060106;
		public static final int checkboxFourHours = 0x7f06010b;
		public static final int checkboxHideEmpty = 0x7f06004a;
		public static final int checkboxHourly = 0x7f060109;
		public static final int checkboxManual = 0x7f060104;
		public static final int checkboxSounds = 0x7f060079;
		public static final int checkboxThirtyMinutes = 0x7f060108;
		public static final int checkboxTwoHours = 0x7f06010a;
		public static final int citizenship = 0x7f0600a6;
		public static final int citizenshipLabel = 0x7f0600a5;
		public static final int citizenshipRow = 0x7f0600a4;
		public static final int city = 0x7f06001d;
		public static final int cityLabel = 0x7f06001c;
		public static final int coordinates = 0x7f060085;
		public static final int coordinatesLabel = 0x7f060084;
		public static final int copyrightText = 0x7f06003c;
		public static final int country = 0x7f060029;
		public static final int countryLabel = 0x7f060028;
		public static final int cvLabel = 0x7f0600b2;
		public static final int dayShiftDeleteButton = 0x7f0600ed;
		public static final int dayShiftHeader = 0x7f0600e9;
		public static final int dayShiftIcon = 0x7f0600ea;
		public static final int dayShiftTime = 0x7f0600ec;
		public static final int dayShiftTitle = 0x7f0600eb;
		public static final int definedShitsTableRow = 0x7f0600e4;
		public static final int deleteFileButton = 0x7f06010f;
		public static final int dialogContent = 0x7f060066;
		public static final int dialogMessage = 0x7f060065;
		public static final int dialogNegativeButton = 0x7f060068;
		public static final int dialogPositiveButton = 0x7f060067;
		public static final int distanceFilterRow = 0x7f060060;
		public static final int distanceText = 0x7f060095;
		public static final int divider1 = 0x7f06000f;
		public static final int divider2 = 0x7f060013;
		public static final int divider3 = 0x7f060017;
		public static final int divider4 = 0x7f06001b;
		public static final int divider5 = 0x7f06001f;
		public static final int divider6 = 0x7f060023;
		public static final int divider7 = 0x7f060027;
		public static final int editCancelButton = 0x7f0600d6;
		public static final int editOKButton = 0x7f0600d5;
		public static final int email = 0x7f0600ab;
		public static final int emailLabel = 0x7f0600aa;
		public static final int facebookButton = 0x7f060040;
		public static final int favoriteButton = 0x7f060041;
		public static final int fdButtonCancel = 0x7f060072;
		public static final int fdButtonCreate = 0x7f060073;
		public static final int fdButtonSelect = 0x7f06006e;
		public static final int fdEditTextFile = 0x7f060071;
		public static final int fdLinearLayoutCreate = 0x7f06006f;
		public static final int fdLinearLayoutList = 0x7f06006c;
		public static final int fdLinearLayoutSelect = 0x7f06006d;
		public static final int fdrowimage = 0x7f060076;
		public static final int fdrowtext = 0x7f060077;
		public static final int fileDate = 0x7f06010e;
		public static final int fileList = 0x7f060075;
		public static final int fileName = 0x7f06010d;
		public static final int filesTable = 0x7f060113;
		public static final int filterButtonsView = 0x7f060044;
		public static final int filtersDividerTableRow = 0x7f06005f;
		public static final int filtersLabel = 0x7f06004b;
		public static final int firstName = 0x7f06009b;
		public static final int firstNameLabel = 0x7f06009a;
		public static final int forgotPasswordText = 0x7f0600bd;
		public static final int foundCount = 0x7f0600da;
		public static final int friendEmail = 0x7f0600d4;
		public static final int friendName = 0x7f0600d2;
		public static final int gender = 0x7f06000d;
		public static final int genderLabel = 0x7f06000c;
		public static final int guidePager = 0x7f060080;
		public static final int helpButton = 0x7f060042;
		public static final int homeButton = 0x7f060039;
		public static final int homeLocationContainer = 0x7f060081;
		public static final int homeLocationSelected = 0x7f060054;
		public static final int houseNo = 0x7f060015;
		public static final int houseNoLabel = 0x7f060014;
		public static final int iAmInterestedButton = 0x7f060092;
		public static final int industriesFilterLabel = 0x7f060050;
		public static final int industriesFilterRow = 0x7f06004f;
		public static final int industriesSelected = 0x7f060051;
		public static final int itemContentView = 0x7f060097;
		public static final int jobApplicationDate = 0x7f06002b;
		public static final int jobApplicationStatus = 0x7f06002c;
		public static final int jobTypeTable = 0x7f060064;
		public static final int labelFriendEmail = 0x7f0600d3;
		public static final int labelFriendName = 0x7f0600d1;
		public static final int lastName = 0x7f06009d;
		public static final int lastNameLabel = 0x7f06009c;
		public static final int left = 0x7f060002;
		public static final int listItemHeadline = 0x7f06011a;
		public static final int listItemTitle = 0x7f060008;
		public static final int locationLabel = 0x7f060053;
		public static final int locationTable = 0x7f060052;
		public static final int locationTable1 = 0x7f060082;
		public static final int locationTable2 = 0x7f060083;
		public static final int mainContainer = 0x7f060034;
		public static final int maxDistanceLabel = 0x7f060061;
		public static final int maxDistanceValue = 0x7f060063;
		public static final int menuButton1 = 0x7f060087;
		public static final int menuButton2 = 0x7f060088;
		public static final int menuButton3 = 0x7f060089;
		public static final int menuButton4 = 0x7f06008a;
		public static final int menuButton5 = 0x7f06008b;
		public static final int menuButton6 = 0x7f06008c;
		public static final int menuRelativeLayout = 0x7f06008d;
		public static final int monthView = 0x7f0600dc;
		public static final int newItemListMarker = 0x7f060007;
		public static final int newShiftTable = 0x7f0600fc;
		public static final int nextMonthButton = 0x7f0600df;
		public static final int nickname = 0x7f0600a3;
		public static final int nicknameBlock = 0x7f0600a1;
		public static final int nicknameLabel = 0x7f0600a2;
		public static final int none = 0x7f060004;
		public static final int pagerIndicator = 0x7f06007f;
		public static final int password = 0x7f0600ad;
		public static final int passwordLabel = 0x7f0600ac;
		public static final int path = 0x7f060074;
		public static final int phoneNo = 0x7f0600a0;
		public static final int phoneNoLabel = 0x7f06009f;
		public static final int phoneNumberBlock = 0x7f06009e;
		public static final int postcode = 0x7f060025;
		public static final int postcodeLabel = 0x7f060024;
		public static final int prevMonthButton = 0x7f0600dd;
		public static final int proceedToItemImage = 0x7f060009;
		public static final int proceedToItemImage1 = 0x7f06000e;
		public static final int proceedToItemImage2 = 0x7f060012;
		public static final int proceedToItemImage3 = 0x7f060016;
		public static final int proceedToItemImage4 = 0x7f06001a;
		public static final int proceedToItemImage5 = 0x7f06001e;
		public static final int proceedToItemImage6 = 0x7f060022;
		public static final int proceedToItemImage7 = 0x7f060026;
		public static final int proceedToItemImage8 = 0x7f06002a;
		public static final int proceedWithAccount = 0x7f060069;
		public static final int profileContainer = 0x7f060098;
		public static final int profileItemDatePicker = 0x7f0600c0;
		public static final int profileItemEditText = 0x7f0600be;
		public static final int profileItemSpinner = 0x7f0600bf;
		public static final int profileTable = 0x7f060099;
		public static final int profileTable2 = 0x7f0600a9;
		public static final int profileTable3 = 0x7f0600ae;
		public static final int profileTable4 = 0x7f0600b1;
		public static final int profileTable5 = 0x7f0600b5;
		public static final int progressBarContainer = 0x7f06003e;
		public static final int rateDialogMessage = 0x7f0600cd;
		public static final int rateNeverRemindButton = 0x7f0600d0;
		public static final int rateNowButton = 0x7f0600ce;
		public static final int rateRemindButton = 0x7f0600cf;
		public static final int referAFriendButton = 0x7f060091;
		public static final int refreshButton = 0x7f06003d;
		public static final int registerFilesButton = 0x7f060111;
		public static final int registerWithAgencyButton = 0x7f0600ba;
		public static final int relativeLayout01 = 0x7f06006b;
		public static final int right = 0x7f060003;
		public static final int salaryDay = 0x7f06005b;
		public static final int salaryDistanceTable = 0x7f060056;
		public static final int salaryFilterRow = 0x7f060057;
		public static final int salaryHour = 0x7f06005a;
		public static final int salaryLabel = 0x7f060058;
		public static final int salaryMonth = 0x7f06005d;
		public static final int salaryText = 0x7f060094;
		public static final int salaryWeek = 0x7f06005c;
		public static final int salaryYear = 0x7f06005e;
		public static final int screenTitle = 0x7f060038;
		public static final int searchButton = 0x7f06003f;
		public static final int searchMethodButton = 0x7f0600d9;
		public static final int searchPropertiesLayout = 0x7f0600d7;
		public static final int searchTextField = 0x7f0600d8;
		public static final int searchResultList = 0x7f0600db;
		public static final int seekBarMaxDistance = 0x7f060062;
		public static final int seekBarSalary = 0x7f060059;
		public static final int settingsTable = 0x7f06007a;
		public static final int settingsTable2 = 0x7f0600c7;
		public static final int settingsTable3 = 0x7f0600ca;
		public static final int setupCoordinates = 0x7f060086;
		public static final int shiftCalendarDayCount = 0x7f0600e8;
		public static final int shiftCalendarDayIcon = 0x7f0600e7;
		public static final int shiftCalendarDayOfMonth = 0x7f0600e5;
		public static final int shiftCalendarDayShiftsView = 0x7f0600e3;
		public static final int shiftCalendarTable = 0x7f0600e2;
		public static final int shiftCalendarTitleRow = 0x7f0600e1;
		public static final int shiftCalendarTitleTable = 0x7f0600e0;
		public static final int shiftCalendarToday = 0x7f0600e6;
		public static final int shiftDescription = 0x7f0600ef;
		public static final int shiftDescriptionLabel = 0x7f0600ee;
		public static final int shiftEndTime = 0x7f0600f4;
		public static final int shiftEndTimeLabel = 0x7f0600f5;
		public static final int shiftIcon = 0x7f0600f7;
		public static final int shiftIconChangeText = 0x7f0600f8;
		public static final int shiftIconLabel = 0x7f0600f6;
		public static final int shiftMonthName = 0x7f0600de;
		public static final int shiftStartTime = 0x7f0600f2;
		public static final int shiftStartTimeLabel = 0x7f0600f3;
		public static final int shiftTitle = 0x7f0600f0;
		public static final int shiftTitleLabel = 0x7f0600f1;
		public static final int shiftsListTable = 0x7f060100;
		public static final int signInButton = 0x7f0600bb;
		public static final int signOutButton = 0x7f0600bc;
		public static final int signOutFromAccount = 0x7f06006a;
		public static final int skipUpload = 0x7f060112;
		public static final int splashImage = 0x7f060101;
		public static final int sponsorshipButton = 0x7f0600b8;
		public static final int sponsorshipLabel = 0x7f0600b9;
		public static final int state = 0x7f060021;
		public static final int stateLabel = 0x7f060020;
		public static final int streetAddress = 0x7f060019;
		public static final int streetAddressLabel = 0x7f060018;
		public static final int tableAvailability1 = 0x7f06002f;
		public static final int tableHideEmpty = 0x7f060049;
		public static final int tableManual = 0x7f060103;
		public static final int tableSounds = 0x7f060078;
		public static final int tableTimed = 0x7f060105;
		public static final int textGeneralSettings = 0x7f0600c6;
		public static final int textNewShift = 0x7f0600fe;
		public static final int textNewsSettings = 0x7f0600c9;
		public static final int textProfile = 0x7f0600c3;
		public static final int textSettings = 0x7f0600c4;
		public static final int textShifts = 0x7f0600ff;
		public static final int textVacanciesSettings = 0x7f0600c8;
		public static final int textViewFilename = 0x7f060070;
		public static final int themeSettingsTitle = 0x7f0600cb;
		public static final int themesSpinner = 0x7f060102;
		public static final int titleSalaryRow = 0x7f060118;
		public static final int top = 0x7f060000;
		public static final int topContainer = 0x7f060036;
		public static final int triangle = 0x7f060005;
		public static final int underline = 0x7f060006;
		public static final int updateIntervalLabel = 0x7f06007b;
		public static final int uploadFileButton = 0x7f060110;
		public static final int vacanciesAdvancedSearchButton = 0x7f060117;
		public static final int vacanciesFilterLayout = 0x7f060055;
		public static final int vacanciesListDate = 0x7f06011b;
		public static final int vacanciesListDistance = 0x7f06011c;
		public static final int vacanciesListSalary = 0x7f060119;
		public static final int vacanciesListView = 0x7f060114;
		public static final int vacanciesSearchButton = 0x7f060116;
		public static final int vacanciesSearchButtonsLayout = 0x7f060115;
		public static final int vacancySalaryAndDistance = 0x7f060093;
		public static final int workPermitButton = 0x7f0600b6;
		public static final int workPermitLabel = 0x7f0600b7;
		public static final int yourDocumentsLabel = 0x7f0600b4;
		public static final int yourDocumentsTable = 0x7f0600b3;
	}

	public static final class drawable {
		public static final int badge = 0x7f020000;
		public static final int close = 0x7f020001;
		public static final int edit_text_selector = 0x7f020002;
		public static final int facebook_icon = 0x7f020003;
		public static final int file = 0x7f020004;
		public static final int folder = 0x7f020005;
		public static final int icon = 0x7f020006;
		public static final int orig_badge = 0x7f020007;
		public static final int round_rect = 0x7f020008;
		public static final int round_rect_dialog = 0x7f020009;
		public static final int textfield_default = 0x7f02000a;
		public static final int textfield_disabled = 0x7f02000b;
		public static final int vpi__tab_indicator = 0x7f02000c;
		public static final int vpi__tab_selected_focused_holo = 0x7f02000d;
		public static final int vpi__tab_selected_holo = 0x7f02000e;
		public static final int vpi__tab_selected_pressed_holo = 0x7f02000f;
		public static final int vpi__tab_unselected_focused_holo = 0x7f020010;
		public static final int vpi__tab_unselected_holo = 0x7f020011;
		public static final int vpi__tab_unselected_pressed_holo = 0x7f020012;
	}

	public static final class dimen {
		public static final int default_circle_indicator_radius = 0x7f0a0001;
		public static final int default_circle_indicator_stroke_width = 0x7f0a0002;
		public static final int default_line_indicator_gap_width = 0x7f0a0004;
		public static final int default_line_indicator_line_width = 0x7f0a0003;
		public static final int default_line_indicator_stroke_width = 0x7f0a0005;
		public static final int default_title_indicator_clip_padding = 0x7f0a0006;
		public static final int default_title_indicator_footer_indicator_height = 0x7f0a0008;
		public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f0a0009;
		public static final int default_title_indicator_footer_line_height = 0x7f0a0007;
		public static final int default_title_indicator_footer_padding = 0x7f0a000a;
		public static final int default_title_indicator_text_size = 0x7f0a000b;
		public static final int default_title_indicator_title_padding = 0x7f0a000c;
		public static final int default_title_indicator_top_padding = 0x7f0a000d;
		public static final int titleTextViewWidth = 0x7f0a0000;
	}

	public static final class color {
		public static final int default_circle_indicator_fill_color = 0x7f090009;
		public static final int default_circle_indicator_page_color = 0x7f09000a;
		public static final int default_circle_indicator_stroke_color = 0x7f09000b;
		public static final int default_line_indicator_selected_color = 0x7f09000c;
		public static final int default_line_indicator_unselected_color = 0x7f09000d;
		public static final int default_title_indicator_footer_color = 0x7f09000e;
		public static final int default_title_indicator_selected_color = 0x7f09000f;
		public static final int default_title_indicator_text_color = 0x7f090010;
		public static final int default_underline_indicator_selected_color = 0x7f090011;
		public static final int gray = 0x7f090000;
		public static final int vpi__background_holo_dark = 0x7f090001;
		public static final int vpi__background_holo_light = 0x7f090002;
		public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f090005;
		public static final int vpi__bright_foreground_disabled_holo_light = 0x7f090006;
		public static final int vpi__bright_foreground_holo_dark = 0x7f090003;
		public static final int vpi__bright_foreground_holo_light = 0x7f090004;
		public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f090007;
		public static final int vpi__bright_foreground_inverse_holo_light = 0x7f090008;
		public static final int vpi__dark_theme = 0x7f090012;
		public static final int vpi__light_theme = 0x7f090013;
	}

	public static final class bool {
		public static final int applyVerticalBadgeOffset = 0x7f0c0001;
		public static final int default_circle_indicator_centered = 0x7f0c0002;
		public static final int default_circle_indicator_snap = 0x7f0c0003;
		public static final int default_line_indicator_centered = 0x7f0c0004;
		public static final int default_title_indicator_selected_bold = 0x7f0c0005;
		public static final int default_underline_indicator_fades = 0x7f0c0006;
		public static final int facebookEnabled = 0x7f0c0000;
	}

	public static final class attr {
		public static final int animationDuration = 0x7f010000;
		public static final int centered = 0x7f01000d;
		public static final int clipPadding = 0x7f010018;
		public static final int closedHandle = 0x7f010007;
		public static final int content = 0x7f010003;
		public static final int fadeDelay = 0x7f010023;
		public static final int fadeLength = 0x7f010024;
		public static final int fades = 0x7f010022;
		public static final int fillColor = 0x7f010011;
		public static final int footerColor = 0x7f010019;
		public static final int footerIndicatorHeight = 0x7f01001c;
		public static final int footerIndicatorStyle = 0x7f01001b;
		public static final int footerIndicatorUnderlinePadding = 0x7f01001d;
		public static final int footerLineHeight = 0x7f01001a;
		public static final int footerPadding = 0x7f01001e;
		public static final int gapWidth = 0x7f010017;
		public static final int handle = 0x7f010002;
		public static final int lineWidth = 0x7f010016;
		public static final int linearFlying = 0x7f010004;
		public static final int openedHandle = 0x7f010006;
		public static final int pageColor = 0x7f010012;
		public static final int position = 0x7f010001;
		public static final int radius = 0x7f010013;
		public static final int selectedBold = 0x7f01001f;
		public static final int selectedColor = 0x7f01000e;
		public static final int snap = 0x7f010014;
		public static final int strokeColor = 0x7f010015;
		public static final int strokeWidth = 0x7f01000f;
		public static final int titlePadding = 0x7f010020;
		public static final int topPadding = 0x7f010021;
		public static final int unselectedColor = 0x7f010010;
		public static final int vpiCirclePageIndicatorStyle = 0x7f010008;
		public static final int vpiLinePageIndicatorStyle = 0x7f010009;
		public static final int vpiTabPageIndicatorStyle = 0x7f01000b;
		public static final int vpiTitlePageIndicatorStyle = 0x7f01000a;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f01000c;
		public static final int weight = 0x7f010005;
	}

	public static final class anim {
		public static final int menu_fadein = 0x7f040000;
		public static final int menu_fadeout = 0x7f040001;
	}
}
