-- Local schema for the ORMLite entities (orm/entity) and the names in orm/Contract.java.
-- Booleans and dates are stored as integers (orm/converter), doubles as REAL.

-- Departments (offices), refilled from GetDepartmentsInfo.
CREATE TABLE department (
    _id INTEGER PRIMARY KEY,
    publish_state INTEGER,
    city_id INTEGER,
    city_name TEXT,
    address TEXT,
    phone TEXT,
    skype TEXT,
    email TEXT,
    website TEXT,
    prepayment_value INTEGER,
    latitude REAL,
    longitude REAL,
    has_sms_gateway INTEGER
);

-- Issue points of the departments, refilled together with them.
CREATE TABLE issuepoints (
    _id INTEGER PRIMARY KEY,
    publish_state INTEGER,
    department_id INTEGER,
    city_name TEXT,
    address TEXT,
    phone TEXT,
    skype TEXT,
    email TEXT,
    prepayment_value INTEGER,
    latitude REAL,
    longitude REAL
);

-- Car brands for the catalogue, refilled from GetAutomobileBrandsWithYear.
CREATE TABLE brand (
    _id INTEGER PRIMARY KEY,
    name TEXT,
    popular INTEGER,
    start_date TEXT,
    end_date TEXT
);

-- Users who logged in on this device.
CREATE TABLE user (
    _id INTEGER PRIMARY KEY,
    login TEXT,
    password TEXT,
    last_login_time INTEGER,
    department_id INTEGER,
    user_type INTEGER,
    issue_point_id INTEGER
);
