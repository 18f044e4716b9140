/*
 * Keeps three wheel pickers for year, month and day inside the range set by startDate and endDate.
 * setSelectedDate fills the year wheel and picks a year, then calls updateMonths, which rebuilds
 * the month list for that year and calls updateDays to rebuild the day list. Each list is clipped
 * at the start and end bounds. initWithDate runs that setup first and then attaches the scroll
 * listeners, so that finishing a year scroll rebuilds the months and finishing a month scroll
 * rebuilds the days. Wheel item text is parsed as integers to read the current selection.
 */
package cn.albevex.cityquan.util;

import android.content.Context;

import cn.albevex.cityquan.view.OnWheelScrollListener;
import cn.albevex.cityquan.view.WheelView;

import wheel.NumericWheelAdapter;

import java.util.Calendar;

public class DatePickerController {
	
    Context context;	
	private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    /**
     * Attached to the year wheel in initWithDate, so a finished year scroll rebuilds the month
     * range and, through updateMonths, the day range.
     */
    OnWheelScrollListener monthListener = new OnWheelScrollListener() {
		
		@Override
		public void onScrollingStarted(WheelView wheel) {
		
			
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
            updateMonths();	
		}
	};
	
	//滚动监听
	  OnWheelScrollListener dayListener = new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
			
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				updateDays();	
			}
		};
    
	    // 初始时间
	    private Calendar startDate;
	    // 结束时间
	    private Calendar endDate;
    
    
	    public DatePickerController(Context context, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel, Calendar startDate, Calendar endDate) {
	        this.yearWheel = yearWheel;
	        this.monthWheel = monthWheel;
	        this.dayWheel = dayWheel;
	        this.startDate = startDate;
	        this.endDate = endDate;
	        this.context = context;
	    }
    
    
    
	    /**
	     * @param month (+1)
	     * @param year
	     * @return
	     */
	    private int getDaysInMonth(int year, int month) {
	        // Month is 1-based. Any value outside the listed cases, including out-of-range ones,
	        // falls to the default of 30.
	        switch (month) {
	            case 1:
	            case 3:
	            case 5:
	            case 7:
	            case 8:
	            case 10:
	            case 12:
	                return 31;
	            case 2:
	                // Gregorian leap rule: 2024 and 2000 give 29, and 1900 gives 28.
	                return ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) ? 29 : 28;
	            default:
	                return 30;
	        }
	    }
    
        private boolean isEndMonthSelected() {
            if (!isEndYearSelected())
                return false; // fast check
    
            try {
                int selectedItem = monthWheel.getCurrentItem();
                // Calendar.MONTH is 0-based, so one is added to compare against the 1-based wheel
                // text. For example, an end date in August has MONTH 7, which matches the item
                // "8".
                return Integer.parseInt(monthWheel.getItemText(selectedItem)) == (endDate.get(Calendar.MONTH) + 1);
            } catch (NumberFormatException ex) {
                // Unparsable wheel text is logged and treated as "not the end month".
                ex.printStackTrace();
            }
    
            return false;
        }
    
        private boolean isEndYearSelected() {
            try {
                int selectedItem = yearWheel.getCurrentItem();
                return Integer.parseInt(yearWheel.getItemText(selectedItem)) == endDate.get(Calendar.YEAR);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
    
            return false;
        }
    
    
        /**
         * Mirrors isEndMonthSelected for the lower bound. It is true only when both the start year
         * and the start month are showing.
         */
        private boolean isStartMonthSelected() {
            if (!isStartYearSelected())
                return false; // fast check
    
            try {
                int selectedItem = monthWheel.getCurrentItem();
                return Integer.parseInt(monthWheel.getItemText(selectedItem)) == (startDate.get(Calendar.MONTH) + 1);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
    
            return false;
        }
    
        private boolean isStartYearSelected() {
            try {
                int selectedItem = yearWheel.getCurrentItem();
                return Integer.parseInt(yearWheel.getItemText(selectedItem)) == startDate.get(Calendar.YEAR);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
    
            return false;
        }
    
        /**
         * Builds a year-month-day string with the month and day padded to two digits, so "3"
         * becomes "03", giving for example 2023-03-07. The year text is used as it stands.
         */
        public String getSelectedDate() {
        	String month = monthWheel.getItemText(monthWheel.getCurrentItem());
        	String dayOfMonth = dayWheel.getItemText(dayWheel.getCurrentItem());
        	if(month!=null && month.length() == 1)
        		month = "0" +month;
        	if(dayOfMonth!=null && dayOfMonth.length() == 1)
        		dayOfMonth = "0" +dayOfMonth;
            return yearWheel.getItemText(yearWheel.getCurrentItem()) + "-" + month + "-" + dayOfMonth;
        }

	    /**
	     * @param date yyyy-m-d
	     */
	    protected void setSelectedDate(String date) {
	        // An empty string means no preset, and the else branch then selects the latest allowed
	        // date.
	        if(!date.equals("")){
		        date = TimeUtils.normalizeDate(date);

		        // The year list always spans the whole range, startDate's year through endDate's
		        // year inclusive.
		        yearWheel.setAdapter(new NumericWheelAdapter(startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR), "%s 年"));

		        String[] dateArr = date.split("-");
		        // This is the count of year items. For example, 2019 to 2021 gives 3.
		        int yearIndex = endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR) + 1;
		
		        // If no year text matches the first date part, the year wheel keeps its current
		        // item.
		        for (int i = 0; i < yearIndex; i++) {
		        	if (yearWheel.getItemText(i).equals(dateArr[0])) {
		        		yearWheel.setCurrentItem(i);
		                break;
		        	}
		        }
		        
		        // The month list is rebuilt for the chosen year before searching it, because its
		        // bounds depend on whether that year is the start or end year.
		        updateMonths();
		        
		        //判断月份是否相等
		        int num2 =monthWheel.getAdapter().getItemsCount();
		        int selectMonth=Integer.valueOf(dateArr[1]);
		        // The search is by value, not by index, because a clipped month list may start
		        // above 1. For example, in the start year with start month 5, the value 7 sits at
		        // index 2.
		        for(int i=0;i<num2;i++){
		        	if(selectMonth==Integer.valueOf(monthWheel.getItemText(i))){
		        		monthWheel.setCurrentItem(i);
		        		break;
		        	}
		        }
		        monthWheel.setCyclic(false);
		        //设置日历,先更新天数
		        updateDays();
		        
		        int num3 =dayWheel.getAdapter().getItemsCount();
		        int selectDay=Integer.valueOf(dateArr[2]);
		        for(int i=0;i<num3;i++){
		        	if(selectDay==Integer.valueOf(dayWheel.getItemText(i))){
		        		dayWheel.setCurrentItem(i);
		        		break;
		        	}
		        }
		        dayWheel.setCyclic(true);
	        }else{
			        yearWheel.setAdapter(new NumericWheelAdapter(startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR), "%s 年"));
			        
			        int num1 =yearWheel.getAdapter().getItemsCount();
			        // The last year item is endDate's year.
			        yearWheel.setCurrentItem(num1-1);
			        	
				        updateMonths();
				        
				        //默认选中结束月份
				        monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount()-1);
				        monthWheel.setLabel("月");
				        monthWheel.setCyclic(false);
				        //设置日历,先更新天数
				        updateDays();
				        // Index day-1 lands on endDate's day when the rebuilt day list starts at
				        // 1.
				        dayWheel.setCurrentItem(endDate.get(Calendar.DAY_OF_MONTH)-1);
				        dayWheel.setLabel("日");
				        dayWheel.setCyclic(true);
	        	
	        }
	    }
	    
	    //更新天数
	    protected void updateDays() {
	        int year = 0;
	        int month = 0;
	        try {
	            year = Integer.parseInt(yearWheel.getItemText(yearWheel.getCurrentItem()));
	            month = Integer.parseInt(monthWheel.getItemText(monthWheel.getCurrentItem()));
	        } catch (NumberFormatException ex) {
	            ex.printStackTrace();
	            // If the year or month text cannot be parsed, the day wheel is left exactly as it
	            // was.
	            return;
	        }
	
	        int mincal = 1;
	        // This starts from the full month length. For example, February 2024 gives 1..29.
	        int maxcal = getDaysInMonth(year, month);
	
	        // The range is narrowed to the bounds. With start date 2020-03-15 and March 2020
	        // selected, the list becomes 15..31. It becomes 15..end day if the end date falls in
	        // the same month.
	        if (isStartMonthSelected()) {
	            mincal = startDate.get(Calendar.DAY_OF_MONTH);
	        }
	        if (isEndMonthSelected()) {
	            maxcal = endDate.get(Calendar.DAY_OF_MONTH);
	        }
	
	        int current = 0;
	        try {
	            // The saved value is a position, not a day value. When the range shifts, the same
	            // index can show a different day.
	            current = dayWheel.getCurrentItem(); // save current value
	        } catch (Exception ex) {
	            // just in case of this function is called before dayPicker was created/updated
	            ex.printStackTrace();
	        }
	
	        dayWheel.setAdapter(new NumericWheelAdapter(mincal, maxcal, "%s 日"));
	        
	        //未改变时
	        dayWheel.setCurrentItem(current);
		}
    
	    protected void updateMonths() {
	    	
	    	
	        // Months default to 1..12 and are clipped to the bounds. With a range from May 2019 to
	        // August 2021, 2019 gives 5..12, 2020 gives 1..12 and 2021 gives 1..8.
	        int mincal = 1;
	        int maxcal = 12;
	        
	        if (isStartYearSelected()) {
	            mincal = (startDate.get(Calendar.MONTH) + 1);
	        }
	        if (isEndYearSelected()) {
	            maxcal = (endDate.get(Calendar.MONTH) + 1);
	        }
	
	        monthWheel.setAdapter(new NumericWheelAdapter(mincal, maxcal, "%s 月"));
	        // The day list is rebuilt right after the month adapter changes, because the visible
	        // month may now differ.
	        updateDays();
	        //默认为第一个月份
	        int month=monthWheel.getCurrentItem();
	        // If the kept month index yields no text under the new adapter, it resets to the first
	        // month and rebuilds the days again.
	        if(monthWheel.getItemText(month)==null || monthWheel.getItemText(month).equals("")){
	        	monthWheel.setCurrentItem(0);
	        	updateDays();
	        }	        
		}
	    
	    public void initWithDate(String date) {
	        // The initial selection runs before the listeners are attached.
	        setSelectedDate(date);
	
	        yearWheel.addScrollingListener(monthListener);
	        monthWheel.addScrollingListener(dayListener);
	    }
	}
