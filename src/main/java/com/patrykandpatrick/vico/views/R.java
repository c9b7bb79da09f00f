package com.patrykandpatrick.vico.views;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int absolutelyBearishRelativelyBearishCandleStyle = 0x7f040003;

    public static final int absolutelyBearishRelativelyBullishCandleStyle = 0x7f040004;

    public static final int absolutelyBearishRelativelyNeutralCandleStyle = 0x7f040005;

    public static final int absolutelyBullishRelativelyBearishCandleStyle = 0x7f040006;

    public static final int absolutelyBullishRelativelyBullishCandleStyle = 0x7f040007;

    public static final int absolutelyBullishRelativelyNeutralCandleStyle = 0x7f040008;

    public static final int absolutelyNeutralRelativelyBearishCandleStyle = 0x7f040009;

    public static final int absolutelyNeutralRelativelyBullishCandleStyle = 0x7f04000a;

    public static final int absolutelyNeutralRelativelyNeutralCandleStyle = 0x7f04000b;

    public static final int addExtremeHorizontalAxisLabelPadding = 0x7f040035;

    public static final int axisStyle = 0x7f040058;

    public static final int backgroundStyle = 0x7f040063;

    public static final int bearishCandleStyle = 0x7f04007c;

    public static final int bodyStyle = 0x7f04008b;

    public static final int bottomAxisStyle = 0x7f040091;

    public static final int bottomEndCornerSize = 0x7f040092;

    public static final int bottomEndCornerTreatment = 0x7f040093;

    public static final int bottomStartCornerSize = 0x7f040099;

    public static final int bottomStartCornerTreatment = 0x7f04009a;

    public static final int bottomWickStyle = 0x7f04009b;

    public static final int bullishCandleStyle = 0x7f0400a8;

    public static final int candleSpacing = 0x7f0400ba;

    public static final int candleStyle = 0x7f0400bb;

    public static final int candlestickLayerStyle = 0x7f0400bc;

    public static final int chartStyle = 0x7f0400d3;

    public static final int column1Style = 0x7f04015d;

    public static final int column2Style = 0x7f04015e;

    public static final int column3Style = 0x7f04015f;

    public static final int columnCollectionSpacing = 0x7f040160;

    public static final int columnLayerStyle = 0x7f040161;

    public static final int consumeMoveEvents = 0x7f04016a;

    public static final int cornerSize = 0x7f040197;

    public static final int cornerTreatment = 0x7f04019c;

    public static final int curvature = 0x7f0401a7;

    public static final int dashLength = 0x7f0401b4;

    public static final int dataLabelPosition = 0x7f0401b5;

    public static final int dataLabelRotationDegrees = 0x7f0401b6;

    public static final int dataLabelStyle = 0x7f0401b7;

    public static final int endAxisStyle = 0x7f0401fc;

    public static final int endFadingEdgeWidth = 0x7f0401fd;

    public static final int fadingEdgeVisibilityInterpolator = 0x7f040242;

    public static final int fadingEdgeVisibilityThreshold = 0x7f040243;

    public static final int fadingEdgeWidth = 0x7f040244;

    public static final int fontFamily = 0x7f040273;

    public static final int fontStyle = 0x7f04027c;

    public static final int gapLength = 0x7f040285;

    public static final int groupedColumnSpacing = 0x7f040288;

    public static final int guidelineStyle = 0x7f040289;

    public static final int horizontalAxisItemPlacer = 0x7f04029f;

    public static final int horizontalAxisLabelOffset = 0x7f0402a0;

    public static final int horizontalAxisLabelSpacing = 0x7f0402a1;

    public static final int labelRotationDegrees = 0x7f0402f6;

    public static final int labelStyle = 0x7f0402f7;

    public static final int layeredComponentPadding = 0x7f0402fd;

    public static final int layeredComponentStyle = 0x7f0402fe;

    public static final int layers = 0x7f0402ff;

    public static final int line1Style = 0x7f04034d;

    public static final int line2Style = 0x7f04034e;

    public static final int line3Style = 0x7f04034f;

    public static final int lineLayerStyle = 0x7f040351;

    public static final int lineStyle = 0x7f040353;

    public static final int margin = 0x7f040369;

    public static final int marginBottom = 0x7f04036a;

    public static final int marginEnd = 0x7f04036c;

    public static final int marginHorizontal = 0x7f04036d;

    public static final int marginStart = 0x7f040370;

    public static final int marginTop = 0x7f040371;

    public static final int marginVertical = 0x7f040373;

    public static final int mergeMode = 0x7f0403bb;

    public static final int minCandleBodyHeight = 0x7f0403be;

    public static final int negativeColor = 0x7f040406;

    public static final int neutralCandleStyle = 0x7f04040a;

    public static final int pointSize = 0x7f040439;

    public static final int pointSpacing = 0x7f04043a;

    public static final int pointStyle = 0x7f04043b;

    public static final int positiveColor = 0x7f040442;

    public static final int previewColumnSeriesCount = 0x7f040452;

    public static final int previewLineSeriesCount = 0x7f040453;

    public static final int previewMaxX = 0x7f040454;

    public static final int previewMaxY = 0x7f040455;

    public static final int previewMinX = 0x7f040456;

    public static final int previewMinY = 0x7f040457;

    public static final int scalableEndLayerPadding = 0x7f040476;

    public static final int scalableStartLayerPadding = 0x7f040477;

    public static final int scaleCandleWicks = 0x7f040478;

    public static final int scrollEnabled = 0x7f04047d;

    public static final int shapeStyle = 0x7f0404a4;

    public static final int shiftExtremeHorizontalAxisLines = 0x7f0404a5;

    public static final int shiftTopVerticalAxisLines = 0x7f0404a6;

    public static final int showBottomAxis = 0x7f0404ac;

    public static final int showDataLabels = 0x7f0404ad;

    public static final int showEndAxis = 0x7f0404b0;

    public static final int showGuidelines = 0x7f0404b1;

    public static final int showLine = 0x7f0404b2;

    public static final int showStartAxis = 0x7f0404b7;

    public static final int showTicks = 0x7f0404b9;

    public static final int showTitle = 0x7f0404ba;

    public static final int showTopAxis = 0x7f0404bb;

    public static final int startAxisStyle = 0x7f0404dd;

    public static final int startFadingEdgeWidth = 0x7f0404de;

    public static final int strokeColor = 0x7f0404f4;

    public static final int strokeThickness = 0x7f0404f5;

    public static final int textAlignment = 0x7f040534;

    public static final int thickness = 0x7f040587;

    public static final int tickLength = 0x7f04059a;

    public static final int tickStyle = 0x7f0405a0;

    public static final int title = 0x7f0405a6;

    public static final int titleStyle = 0x7f0405b2;

    public static final int topAxisStyle = 0x7f0405c0;

    public static final int topEndCornerSize = 0x7f0405c1;

    public static final int topEndCornerTreatment = 0x7f0405c2;

    public static final int topStartCornerSize = 0x7f0405c4;

    public static final int topStartCornerTreatment = 0x7f0405c5;

    public static final int topWickStyle = 0x7f0405c6;

    public static final int typeface = 0x7f0405ec;

    public static final int unscalableEndLayerPadding = 0x7f0405ed;

    public static final int unscalableStartLayerPadding = 0x7f0405ee;

    public static final int verticalAxisHorizontalLabelPosition = 0x7f0405f6;

    public static final int verticalAxisItemCount = 0x7f0405f7;

    public static final int verticalAxisVerticalLabelPosition = 0x7f0405f8;

    public static final int zoomEnabled = 0x7f04061d;

    private attr() {
    }
  }

  public static final class id {
    public static final int absolute = 0x7f0a000e;

    public static final int absoluteRelative = 0x7f0a000f;

    public static final int aligned = 0x7f0a004b;

    public static final int bottom = 0x7f0a006b;

    public static final int center = 0x7f0a0075;

    public static final int cut = 0x7f0a00a7;

    public static final int grouped = 0x7f0a00fb;

    public static final int inside = 0x7f0a0118;

    public static final int monospace = 0x7f0a0151;

    public static final int normal = 0x7f0a0187;

    public static final int opposite = 0x7f0a019f;

    public static final int outside = 0x7f0a01a1;

    public static final int rounded = 0x7f0a01c7;

    public static final int sans = 0x7f0a01cb;

    public static final int segmented = 0x7f0a01e2;

    public static final int serif = 0x7f0a01e6;

    public static final int stacked = 0x7f0a0205;

    public static final int top = 0x7f0a0247;

    private id() {
    }
  }

  public static final class styleable {
    public static final int AxisStyle_addExtremeHorizontalAxisLabelPadding = 0;

    public static final int AxisStyle_guidelineStyle = 1;

    public static final int AxisStyle_horizontalAxisItemPlacer = 2;

    public static final int AxisStyle_horizontalAxisLabelOffset = 3;

    public static final int AxisStyle_horizontalAxisLabelSpacing = 4;

    public static final int AxisStyle_labelRotationDegrees = 5;

    public static final int AxisStyle_labelStyle = 6;

    public static final int AxisStyle_lineStyle = 7;

    public static final int AxisStyle_shiftExtremeHorizontalAxisLines = 8;

    public static final int AxisStyle_shiftTopVerticalAxisLines = 9;

    public static final int AxisStyle_showGuidelines = 10;

    public static final int AxisStyle_showLine = 11;

    public static final int AxisStyle_showTicks = 12;

    public static final int AxisStyle_showTitle = 13;

    public static final int AxisStyle_tickLength = 14;

    public static final int AxisStyle_tickStyle = 15;

    public static final int AxisStyle_title = 16;

    public static final int AxisStyle_titleStyle = 17;

    public static final int AxisStyle_verticalAxisHorizontalLabelPosition = 18;

    public static final int AxisStyle_verticalAxisItemCount = 19;

    public static final int AxisStyle_verticalAxisVerticalLabelPosition = 20;

    public static final int CandleStyle_bodyStyle = 0;

    public static final int CandleStyle_bottomWickStyle = 1;

    public static final int CandleStyle_topWickStyle = 2;

    public static final int CandlestickCartesianLayerStyle_absolutelyBearishRelativelyBearishCandleStyle = 0;

    public static final int CandlestickCartesianLayerStyle_absolutelyBearishRelativelyBullishCandleStyle = 1;

    public static final int CandlestickCartesianLayerStyle_absolutelyBearishRelativelyNeutralCandleStyle = 2;

    public static final int CandlestickCartesianLayerStyle_absolutelyBullishRelativelyBearishCandleStyle = 3;

    public static final int CandlestickCartesianLayerStyle_absolutelyBullishRelativelyBullishCandleStyle = 4;

    public static final int CandlestickCartesianLayerStyle_absolutelyBullishRelativelyNeutralCandleStyle = 5;

    public static final int CandlestickCartesianLayerStyle_absolutelyNeutralRelativelyBearishCandleStyle = 6;

    public static final int CandlestickCartesianLayerStyle_absolutelyNeutralRelativelyBullishCandleStyle = 7;

    public static final int CandlestickCartesianLayerStyle_absolutelyNeutralRelativelyNeutralCandleStyle = 8;

    public static final int CandlestickCartesianLayerStyle_bearishCandleStyle = 9;

    public static final int CandlestickCartesianLayerStyle_bullishCandleStyle = 10;

    public static final int CandlestickCartesianLayerStyle_candleSpacing = 11;

    public static final int CandlestickCartesianLayerStyle_candleStyle = 12;

    public static final int CandlestickCartesianLayerStyle_minCandleBodyHeight = 13;

    public static final int CandlestickCartesianLayerStyle_neutralCandleStyle = 14;

    public static final int CandlestickCartesianLayerStyle_scaleCandleWicks = 15;

    public static final int CartesianChartStyle_axisStyle = 0;

    public static final int CartesianChartStyle_bottomAxisStyle = 1;

    public static final int CartesianChartStyle_candlestickLayerStyle = 2;

    public static final int CartesianChartStyle_columnLayerStyle = 3;

    public static final int CartesianChartStyle_endAxisStyle = 4;

    public static final int CartesianChartStyle_endFadingEdgeWidth = 5;

    public static final int CartesianChartStyle_fadingEdgeVisibilityInterpolator = 6;

    public static final int CartesianChartStyle_fadingEdgeVisibilityThreshold = 7;

    public static final int CartesianChartStyle_fadingEdgeWidth = 8;

    public static final int CartesianChartStyle_layers = 9;

    public static final int CartesianChartStyle_lineLayerStyle = 10;

    public static final int CartesianChartStyle_scalableEndLayerPadding = 11;

    public static final int CartesianChartStyle_scalableStartLayerPadding = 12;

    public static final int CartesianChartStyle_showBottomAxis = 13;

    public static final int CartesianChartStyle_showEndAxis = 14;

    public static final int CartesianChartStyle_showStartAxis = 15;

    public static final int CartesianChartStyle_showTopAxis = 16;

    public static final int CartesianChartStyle_startAxisStyle = 17;

    public static final int CartesianChartStyle_startFadingEdgeWidth = 18;

    public static final int CartesianChartStyle_topAxisStyle = 19;

    public static final int CartesianChartStyle_unscalableEndLayerPadding = 20;

    public static final int CartesianChartStyle_unscalableStartLayerPadding = 21;

    public static final int CartesianChartView_chartStyle = 0;

    public static final int CartesianChartView_consumeMoveEvents = 1;

    public static final int CartesianChartView_previewColumnSeriesCount = 2;

    public static final int CartesianChartView_previewLineSeriesCount = 3;

    public static final int CartesianChartView_previewMaxX = 4;

    public static final int CartesianChartView_previewMaxY = 5;

    public static final int CartesianChartView_previewMinX = 6;

    public static final int CartesianChartView_previewMinY = 7;

    public static final int CartesianChartView_scrollEnabled = 8;

    public static final int CartesianChartView_zoomEnabled = 9;

    public static final int ColumnCartesianLayerStyle_column1Style = 0;

    public static final int ColumnCartesianLayerStyle_column2Style = 1;

    public static final int ColumnCartesianLayerStyle_column3Style = 2;

    public static final int ColumnCartesianLayerStyle_columnCollectionSpacing = 3;

    public static final int ColumnCartesianLayerStyle_dataLabelPosition = 4;

    public static final int ColumnCartesianLayerStyle_dataLabelRotationDegrees = 5;

    public static final int ColumnCartesianLayerStyle_dataLabelStyle = 6;

    public static final int ColumnCartesianLayerStyle_groupedColumnSpacing = 7;

    public static final int ColumnCartesianLayerStyle_mergeMode = 8;

    public static final int ColumnCartesianLayerStyle_showDataLabels = 9;

    public static final int ComponentStyle_android_color = 0;

    public static final int ComponentStyle_layeredComponentPadding = 1;

    public static final int ComponentStyle_layeredComponentStyle = 2;

    public static final int ComponentStyle_shapeStyle = 3;

    public static final int ComponentStyle_strokeColor = 4;

    public static final int ComponentStyle_strokeThickness = 5;

    public static final int LineCartesianLayerStyle_line1Style = 0;

    public static final int LineCartesianLayerStyle_line2Style = 1;

    public static final int LineCartesianLayerStyle_line3Style = 2;

    public static final int LineCartesianLayerStyle_pointSpacing = 3;

    public static final int LineComponentStyle_android_color = 0;

    public static final int LineComponentStyle_shapeStyle = 1;

    public static final int LineComponentStyle_strokeColor = 2;

    public static final int LineComponentStyle_strokeThickness = 3;

    public static final int LineComponentStyle_thickness = 4;

    public static final int LineStyle_android_color = 0;

    public static final int LineStyle_android_strokeLineCap = 1;

    public static final int LineStyle_curvature = 2;

    public static final int LineStyle_dashLength = 3;

    public static final int LineStyle_dataLabelPosition = 4;

    public static final int LineStyle_dataLabelRotationDegrees = 5;

    public static final int LineStyle_dataLabelStyle = 6;

    public static final int LineStyle_gapLength = 7;

    public static final int LineStyle_negativeColor = 8;

    public static final int LineStyle_pointSize = 9;

    public static final int LineStyle_pointStyle = 10;

    public static final int LineStyle_positiveColor = 11;

    public static final int LineStyle_showDataLabels = 12;

    public static final int LineStyle_thickness = 13;

    public static final int ShapeStyle_bottomEndCornerSize = 0;

    public static final int ShapeStyle_bottomEndCornerTreatment = 1;

    public static final int ShapeStyle_bottomStartCornerSize = 2;

    public static final int ShapeStyle_bottomStartCornerTreatment = 3;

    public static final int ShapeStyle_cornerSize = 4;

    public static final int ShapeStyle_cornerTreatment = 5;

    public static final int ShapeStyle_dashLength = 6;

    public static final int ShapeStyle_gapLength = 7;

    public static final int ShapeStyle_topEndCornerSize = 8;

    public static final int ShapeStyle_topEndCornerTreatment = 9;

    public static final int ShapeStyle_topStartCornerSize = 10;

    public static final int ShapeStyle_topStartCornerTreatment = 11;

    public static final int TextComponentStyle_android_color = 6;

    public static final int TextComponentStyle_android_ellipsize = 1;

    public static final int TextComponentStyle_android_fontFamily = 7;

    public static final int TextComponentStyle_android_fontStyle = 12;

    public static final int TextComponentStyle_android_lineHeight = 13;

    public static final int TextComponentStyle_android_maxLines = 5;

    public static final int TextComponentStyle_android_padding = 2;

    public static final int TextComponentStyle_android_paddingBottom = 4;

    public static final int TextComponentStyle_android_paddingEnd = 9;

    public static final int TextComponentStyle_android_paddingHorizontal = 10;

    public static final int TextComponentStyle_android_paddingStart = 8;

    public static final int TextComponentStyle_android_paddingTop = 3;

    public static final int TextComponentStyle_android_paddingVertical = 11;

    public static final int TextComponentStyle_android_textFontWeight = 14;

    public static final int TextComponentStyle_android_textSize = 0;

    public static final int TextComponentStyle_backgroundStyle = 15;

    public static final int TextComponentStyle_fontFamily = 16;

    public static final int TextComponentStyle_fontStyle = 17;

    public static final int TextComponentStyle_margin = 18;

    public static final int TextComponentStyle_marginBottom = 19;

    public static final int TextComponentStyle_marginEnd = 20;

    public static final int TextComponentStyle_marginHorizontal = 21;

    public static final int TextComponentStyle_marginStart = 22;

    public static final int TextComponentStyle_marginTop = 23;

    public static final int TextComponentStyle_marginVertical = 24;

    public static final int TextComponentStyle_textAlignment = 25;

    public static final int TextComponentStyle_typeface = 26;

    public static final int[] AxisStyle = {
      0x7f040035, 0x7f040289, 0x7f04029f, 0x7f0402a0,
      0x7f0402a1, 0x7f0402f6, 0x7f0402f7, 0x7f040353,
      0x7f0404a5, 0x7f0404a6, 0x7f0404b1, 0x7f0404b2,
      0x7f0404b9, 0x7f0404ba, 0x7f04059a, 0x7f0405a0,
      0x7f0405a6, 0x7f0405b2, 0x7f0405f6, 0x7f0405f7,
      0x7f0405f8
    };

    public static final int[] CandleStyle = {
      0x7f04008b, 0x7f04009b, 0x7f0405c6
    };

    public static final int[] CandlestickCartesianLayerStyle = {
      0x7f040003, 0x7f040004, 0x7f040005, 0x7f040006,
      0x7f040007, 0x7f040008, 0x7f040009, 0x7f04000a,
      0x7f04000b, 0x7f04007c, 0x7f0400a8, 0x7f0400ba,
      0x7f0400bb, 0x7f0403be, 0x7f04040a, 0x7f040478
    };

    public static final int[] CartesianChartStyle = {
      0x7f040058, 0x7f040091, 0x7f0400bc, 0x7f040161,
      0x7f0401fc, 0x7f0401fd, 0x7f040242, 0x7f040243,
      0x7f040244, 0x7f0402ff, 0x7f040351, 0x7f040476,
      0x7f040477, 0x7f0404ac, 0x7f0404b0, 0x7f0404b7,
      0x7f0404bb, 0x7f0404dd, 0x7f0404de, 0x7f0405c0,
      0x7f0405ed, 0x7f0405ee
    };

    public static final int[] CartesianChartView = {
      0x7f0400d3, 0x7f04016a, 0x7f040452, 0x7f040453,
      0x7f040454, 0x7f040455, 0x7f040456, 0x7f040457,
      0x7f04047d, 0x7f04061d
    };

    public static final int[] ColumnCartesianLayerStyle = {
      0x7f04015d, 0x7f04015e, 0x7f04015f, 0x7f040160,
      0x7f0401b5, 0x7f0401b6, 0x7f0401b7, 0x7f040288,
      0x7f0403bb, 0x7f0404ad
    };

    public static final int[] ComponentStyle = {
      0x10101a5, 0x7f0402fd, 0x7f0402fe, 0x7f0404a4,
      0x7f0404f4, 0x7f0404f5
    };

    public static final int[] LineCartesianLayerStyle = {
      0x7f04034d, 0x7f04034e, 0x7f04034f, 0x7f04043a
    };

    public static final int[] LineComponentStyle = {
      0x10101a5, 0x7f0404a4, 0x7f0404f4, 0x7f0404f5,
      0x7f040587
    };

    public static final int[] LineStyle = {
      0x10101a5, 0x101040b, 0x7f0401a7, 0x7f0401b4,
      0x7f0401b5, 0x7f0401b6, 0x7f0401b7, 0x7f040285,
      0x7f040406, 0x7f040439, 0x7f04043b, 0x7f040442,
      0x7f0404ad, 0x7f040587
    };

    public static final int[] ShapeStyle = {
      0x7f040092, 0x7f040093, 0x7f040099, 0x7f04009a,
      0x7f040197, 0x7f04019c, 0x7f0401b4, 0x7f040285,
      0x7f0405c1, 0x7f0405c2, 0x7f0405c4, 0x7f0405c5
    };

    public static final int[] TextComponentStyle = {
      0x1010095, 0x10100ab, 0x10100d5, 0x10100d7,
      0x10100d9, 0x1010153, 0x10101a5, 0x10103ac,
      0x10103b3, 0x10103b4, 0x101053d, 0x101053e,
      0x101053f, 0x101057f, 0x1010585, 0x7f040063,
      0x7f040273, 0x7f04027c, 0x7f040369, 0x7f04036a,
      0x7f04036c, 0x7f04036d, 0x7f040370, 0x7f040371,
      0x7f040373, 0x7f040534, 0x7f0405ec
    };

    private styleable() {
    }
  }
}
