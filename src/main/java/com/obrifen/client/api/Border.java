package com.obrifen.client.api;

import kk.json.JSONAware;
import kk.json.JSONValue;

/**
 * Settings for a single border line. A color can be given three ways: an HTML string, a system
 * color index or a theme color.
 */
public interface Border {

  /**
   * Line styles for a border. Each constant sends its constructor string, e.g. MediumDashDotDot
   * sends "mediumDashDotDot", so the strings must match what the receiver expects.
   */
  enum Style implements JSONAware {
    None("none"), Thin("thin"), Medium("medium"), Dashed("dashed"), Dotted("dotted"), Thick(
        "thick"), Double("double"), Hair("hair"), MediumDashed("mediumDashed"), DashDot("dashDot"), MediumDashDot(
            "mediumDashDot"), DashDotDot("dashDotDot"), MediumDashDotDot("mediumDashDotDot"), SlantDashDot(
                "slantDashDot");
    /**
     * Holds the JSON value for this style, fixed when the constant is created.
     */
    private final String _name;

    Style(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      // Sends the quoted, escaped string rather than the constant name.
      return JSONValue.toJSONString(_name);
    }
  }

  /**
   * Theme color slots, sent the same way as Style. Dark1 becomes "dark1" and FollowedHyperlink
   * becomes "followedHyperlink".
   */
  enum ThemeColor implements JSONAware {
    Dark1("dark1"), Light1("light1"), Dark2("dark2"), Light2("light2"), Accent1("accent1"), Accent2(
        "accent2"), Accent3("accent3"), Accent4("accent4"), Accent5("accent5"), Accent6("accent6"), Hyperlink(
            "hyperlink"), FollowedHyperlink("followedHyperlink");

    private final String _name;

    ThemeColor(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      return JSONValue.toJSONString(_name);
    }
  }

  /**
   * Sets the color from an HTML color string such as "#FF0000". The int overload takes an index
   * from the system color table instead.
   */
  void setColor(String htmlColor);

  /**
   * set border color as system predefined color. <br/>
   * Refer the following table for the value for system predefined color
   * <table border="1" cellspacing="0" cellpadding="1">
   * <tr style="text-align:center">
   * <td>Value</td>
   * <td>Color</td>
   * <td>HTML codes</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>1</td>
   * <td>Black</td>
   * <td>#000000</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>2</td>
   * <td>White</td>
   * <td>#FFFFFF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>3</td>
   * <td>Red</td>
   * <td>#FF0000</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>4</td>
   * <td>Bright Green</td>
   * <td>#00FF00</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>5</td>
   * <td>Blue</td>
   * <td>#0000FF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>6</td>
   * <td>Yellow</td>
   * <td>#FFFF00</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>7</td>
   * <td>Pink</td>
   * <td>#FF00FF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>8</td>
   * <td>Turquoise</td>
   * <td>#00FFFF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>9</td>
   * <td>Dark Red</td>
   * <td>#800000</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>10</td>
   * <td>Green</td>
   * <td>#008000</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>11</td>
   * <td>Dark Blue</td>
   * <td>#000080</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>12</td>
   * <td>Dark Yellow</td>
   * <td>#808000</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>13</td>
   * <td>Violet</td>
   * <td>#800080</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>14</td>
   * <td>Teal</td>
   * <td>#008080</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>15</td>
   * <td>Gray-25%</td>
   * <td>#C0C0C0</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>16</td>
   * <td>Grey-50%</td>
   * <td>#808080</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>17</td>
   * <td>Periwinkle</td>
   * <td>#9999FF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>18</td>
   * <td>Plum</td>
   * <td>#993366</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>19</td>
   * <td>Ivory</td>
   * <td>#FFFFCC</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>20</td>
   * <td>Light Turquoise</td>
   * <td>#CCFFFF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>21</td>
   * <td>Dark Purple</td>
   * <td>#660066</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>22</td>
   * <td>Coral</td>
   * <td>#FF8080</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>23</td>
   * <td>Ocean Blue</td>
   * <td>#0066CC</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>24</td>
   * <td>Ice Blue</td>
   * <td>#CCCCFF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>25</td>
   * <td>Dark Blue</td>
   * <td>#000080</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>26</td>
   * <td>Pink</td>
   * <td>#FF00FF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>27</td>
   * <td>Yellow</td>
   * <td>#FFFF00</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>28</td>
   * <td>Turquoise</td>
   * <td>#00FFFF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>29</td>
   * <td>Violet</td>
   * <td>#800080</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>30</td>
   * <td>Dark Red</td>
   * <td>#800000</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>31</td>
   * <td>Teal</td>
   * <td>#008080</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>32</td>
   * <td>Blue</td>
   * <td>#0000FF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>33</td>
   * <td>Light Blue</td>
   * <td>#00CCFF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>34</td>
   * <td>Sky Blue</td>
   * <td>#CCFFFF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>35</td>
   * <td>Light Green</td>
   * <td>#CCFFCC</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>36</td>
   * <td>Light Yellow</td>
   * <td>#FFFF99</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>37</td>
   * <td>Pale Blue</td>
   * <td>#99CCFF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>38</td>
   * <td>Rose</td>
   * <td>#FF99CC</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>39</td>
   * <td>Lavender</td>
   * <td>#CC99FF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>40</td>
   * <td>Tan</td>
   * <td>#FFCC99</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>41</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>42</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>43</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>44</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>45</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>46</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>47</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>48</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>49</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>50</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>51</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>52</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>53</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>54</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>55</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>56</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>57</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>58</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>59</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>60</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>61</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>62</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>63</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>64</td>
   * <td></td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>65</td>
   * <td>Default foreground color (automatic pattern coloring)</td>
   * <td>Black</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>66</td>
   * <td>Default background color (automatic pattern coloring)</td>
   * <td>#FFFFFF</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>67</td>
   * <td>ToolTip text color</td>
   * <td>#000000</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>68</td>
   * <td>ToolTip background color</td>
   * <td>#FFFFD9</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>77</td>
   * <td>Default systemColor</td>
   * <td></td>
   * </tr>
   * <tr style="text-align:center">
   * <td>81</td>
   * <td>Windows default foreground color for the color selector in the user interface</td>
   * <td>Black</td>
   * </tr>
   * <tr style="text-align:center">
   * <td>83</td>
   * <td>Windows default background color for the color selector in the user interface</td>
   * <td>#FFFFFF</td>
   * </tr>
   * </table>
   */
  void setColor(int systemColor);

  /**
   * Style decides how the line is drawn. None sends "none".
   */
  void setStyle(Style style);

  /**
   * A third way to choose the color, by theme slot rather than by HTML string or index.
   */
  void setThemeColor(ThemeColor themeColor);

  /**
   * Returns the color in string form, as passed to setColor(String).
   */
  String getColor();

  /**
   * Returns the color as an int, the form used by setColor(int) and its index table.
   */
  int getColorIndex();

  Style getStyle();

  /**
   * Returns the theme slot as an enum. Its JSON value comes from ThemeColor's constructor string.
   */
  ThemeColor getThemeColor();

}
