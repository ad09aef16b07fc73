/*
 * Builds a province, city and district tree from SAX parse events. Each level keeps one current
 * object: startElement creates a new one and names it from the element's attributes. endElement
 * attaches that object to the current object one level up, and a closing province adds it to the
 * list returned by getProvinces. Nesting must be district inside city inside province, or children
 * attach to the wrong parent.
 */
package com.galvivo.views.widgets.wheel.service;

import com.galvivo.views.widgets.wheel.model.CityModel;
import com.galvivo.views.widgets.wheel.model.DistrictModel;
import com.galvivo.views.widgets.wheel.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * xml解析
 */
public class XmlParserHandler extends DefaultHandler {
	
	/**
	 * 存储省的集合
	 */
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	/**
	 * These are replaced by each matching start tag, so they only carry state between a start tag
	 * and the end tags that follow it.
	 */
	ProvinceModel currentProvince = new ProvinceModel();
	CityModel currentCity = new CityModel();
	DistrictModel currentDistrict= new DistrictModel();
	
	public XmlParserHandler(){}
	
	/**
	 * 获取省市区数据model
	 * @return 省的集合
	 */
	public List<ProvinceModel> getProvinces(){
		return provinces;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		
		if (qName.equals("province")) {
			currentProvince = new ProvinceModel();
			// Attributes are read by position, not by name, so the province name must be the
			// element's first attribute.
			currentProvince.setName(attributes.getValue(0));
            currentProvince.setCityList(new ArrayList<CityModel>());
            
		}else if (qName.equals("city")) {
			currentCity = new CityModel();
			currentCity.setName(attributes.getValue(0));
            currentCity.setDistrictList(new ArrayList<DistrictModel>());
	 	}else if (qName.equals("district")) {
			currentDistrict = new DistrictModel();
			currentDistrict.setName(attributes.getValue(0));
			// The code is taken from the second attribute; with only one attribute, SAX returns
			// null here and the district keeps a null code.
			currentDistrict.setCode(attributes.getValue(1));
		}
	}
	
	/**
	 * A district is attached to its city and a city to its province only when the element closes,
	 * after all of its children have been added.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		//节点结束时拼装数据
		if (qName.equals("district")) {
			// 区加入市
			currentCity.getDistrictList().add(currentDistrict);
	 	}else if (qName.equals("city")) {
	 		//市加入到省
	 		currentProvince.getCityList().add(currentCity);
	 	}else if (qName.equals("province")) {
	 		//结束省，加入省列表
	 		provinces.add(currentProvince);
		}
	}
	
	@Override
	public void startDocument() throws SAXException {
		
	}
}
