-- Tables the database repositories load from: each holds the columns its buildObjectFromRow reads.
-- Each repository's SELECT is set in its configuration (key "query").

CREATE TABLE site (
  inc_id bigint PRIMARY KEY,
  id text NOT NULL,
  modified_on timestamp NOT NULL DEFAULT now(),
  status text NOT NULL,
  serve_tp_ads boolean,
  site_type_id integer,
  site_name text,
  site_url text,
  pub_id text,
  beacon boolean,
  accept_demog boolean,
  is_adult integer,
  allow_banner integer,
  pub_share double precision,
  flex_category bigint[],
  platform_type_id bigint,
  ad_approval text,
  content_preferences integer[],
  tag_list integer[],
  accept_self_serve boolean,
  accept_rich_media_on_web boolean,
  adv_ad_incl_flag text,
  site_categories text,
  site_demog text,
  allow_category_targeting boolean,
  cpc_floor double precision,
  cpm_floor double precision,
  is_cpm_only boolean,
  is_test_mode boolean,
  test_devices text[],
  enable_bolt boolean,
  common_device_orientation integer,
  enable_ecpm_goal boolean,
  ecpm_goal double precision,
  ip_list text[],
  is_nfr_enabled boolean,
  domain_traffic text NOT NULL DEFAULT 'web',
  default_slot_id bigint,
  all_default_templates_enabled boolean,
  default_template_ids bigint[],
  custom_template_ids bigint[],
  fallback_enabled boolean
);

CREATE TABLE ad (
  inc_id bigint PRIMARY KEY,
  modified_on timestamp NOT NULL DEFAULT now(),
  status text NOT NULL,
  version integer,
  ad_id text,
  name text,
  advertiser_id text,
  is_adult integer,
  landing_url text,
  roi_feedback_switch boolean,
  roi_ecpc_factor double precision,
  brand_tile_image text,
  pricing_model text,
  campaign_id text,
  ad_group_id text,
  roi_url_status text NOT NULL DEFAULT '',
  blinded_site_enabled boolean,
  creative_json text
);

CREATE TABLE ad_site_filter (
  id bigint PRIMARY KEY,
  modified_on timestamp NOT NULL DEFAULT now(),
  is_expired boolean,
  site_id bigint,
  rule_type_id integer,
  rule_type text,
  filter_data text[],
  is_exact boolean
);

CREATE TABLE site_category (
  id integer PRIMARY KEY,
  modified_on timestamp NOT NULL DEFAULT now(),
  name text,
  parent_id integer
);

CREATE TABLE compliance (
  account_id text NOT NULL,
  account_type integer NOT NULL,
  modified_on timestamp NOT NULL DEFAULT now(),
  score double precision,
  class_name text,
  status boolean,
  PRIMARY KEY (account_id, account_type)
);

CREATE TABLE compliance_default (
  account_type integer PRIMARY KEY,
  modified_on timestamp NOT NULL DEFAULT now(),
  default_score double precision,
  class_name text
);

CREATE TABLE advertiser_inclusion (
  site_id text PRIMARY KEY,
  is_active boolean,
  advertiser_incl_list text[],
  ad_incl_list bigint[]
);

CREATE TABLE adgroup_category (
  id bigint PRIMARY KEY,
  modified_on timestamp NOT NULL DEFAULT now(),
  adgroup_id bigint,
  status boolean,
  categories integer[] NOT NULL DEFAULT '{}'
);

CREATE TABLE blackberry_vendor (
  vendor_id bigint PRIMARY KEY,
  country_carrier_id integer,
  country_id integer,
  country_code text
);

CREATE TABLE ruleid_class_map (
  rule_id bigint PRIMARY KEY,
  classname text NOT NULL
);
